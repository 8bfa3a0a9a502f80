/*
 * Seeds a theme's default settings and demo content by writing a fixed set of keys and values
 * through DataRegister into the given SQLite database. Scalar settings for the splash screen and
 * about page are written first. Next comes a menu list built as a JSON array of four items, then
 * one submenu array per menu item, stored under that item's id. Each bundled asset image URL is
 * stored as a setting value or JSON field and also passed to storeCacheForMeQuery with its bare
 * file name. The submenu pass reads the ids back from the menu array, so the menu must be fully
 * built before it runs.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.init;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import ir.lorlelia.appche.themes.bluxtheme.core.data.DataRegister;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state; its single static method does all the work on the caller's database handle.
 */
public class BluxInitializer {

    /**
     * Runs on the calling thread and blocks it for about 25 ms after each menu item and each
     * submenu item, roughly 200 ms in total for the eight items.
     */
    public static void setDefaultDatas(Context context, DataRegister dataRegister, SQLiteDatabase sqLiteDatabase) {
        //تم اختصاصی آشپزی
        dataRegister.simpleQuery(sqLiteDatabase, "splash_text", "آشپزی مدرن");
        dataRegister.simpleQuery(sqLiteDatabase, "splash_color", "#008080");
        dataRegister.simpleQuery(sqLiteDatabase, "adad", "false");
        //splash image
        String splash_image = "file:///android_asset/images/blux_splash_image.png";
        // The same URL string goes into the setting and, two lines below, into
        // storeCacheForMeQuery paired with its bare file name; keep both in step if the asset is
        // renamed.
        dataRegister.simpleQuery(sqLiteDatabase, "splash_image", splash_image);
        dataRegister.simpleQuery(sqLiteDatabase, "splash_source", "online");
        dataRegister.storeCacheForMeQuery(sqLiteDatabase, splash_image, "blux_splash_image.png");

        // about adminpanel default data
        String about_banner = "file:///android_asset/images/blux_about_image.jpg";
        dataRegister.simpleQuery(sqLiteDatabase, "about_image", about_banner);
        dataRegister.storeCacheForMeQuery(sqLiteDatabase, about_banner, "blux_about_image.jpg");
        dataRegister.simpleQuery(sqLiteDatabase, "about_banner_title", "تیم توسعه نمونه");
        dataRegister.simpleQuery(sqLiteDatabase, "about_item1_title", "آشنایی با تیم نمونه");
        dataRegister.simpleQuery(sqLiteDatabase, "about_item1_desc", "تیم توسعه نمونه با هدف افزایش کیفیت در محصولات ایرانی فعالیت خود را آغاز می کند.");
        dataRegister.simpleQuery(sqLiteDatabase, "about_item2_title", "ارتباط با ما");
        dataRegister.simpleQuery(sqLiteDatabase, "about_item2_desc", "شهر نمونه، خیابان نمونه، ...");
        dataRegister.simpleQuery(sqLiteDatabase, "about_send_type", "email");
        dataRegister.simpleQuery(sqLiteDatabase, "about_send_value", "info@example.com");

        // Creating menu datas
        dataRegister.simpleQuery(sqLiteDatabase,"menu_title" ,"طرز تهیه انواع خوراکی ها" );
        // Filled by the loop below and then stored whole, as one JSON string, under
        // menu_list_data; the position of each item here decides which submenu it gets later.
        final JSONArray menu_list_data = new JSONArray();
        for (int i = 0; i<4; i++){
            JSONObject jsonObject = new JSONObject();
            try {
                // The id is the current time in milliseconds; it later becomes the database key of
                // this item's submenu, so ids have to differ between items.
                jsonObject.put("id",System.currentTimeMillis() );
                // The index picks the title and image; with the loop bound of 4, each of the four
                // branches runs exactly once.
                if (i==0){
                    jsonObject.put("title" , "نوشیدنی ها");
                    String drinks = "file:///android_asset/images/menu1.jpg";
                    jsonObject.put("image",drinks);
                    dataRegister.storeCacheForMeQuery(sqLiteDatabase, drinks, "menu1.jpg");
                }
                if (i==1){
                    jsonObject.put("title" , "کیک ها");
                    String cakes = "file:///android_asset/images/menu2.jpg";
                    jsonObject.put("image",cakes);
                    dataRegister.storeCacheForMeQuery(sqLiteDatabase, cakes, "menu2.jpg");
                }
                if (i==2){
                    jsonObject.put("title" , "بستنی ها");
                    String iceCreams = "file:///android_asset/images/menu3.jpg";
                    jsonObject.put("image",iceCreams);
                    dataRegister.storeCacheForMeQuery(sqLiteDatabase, iceCreams, "menu3.jpg");
                }
                if (i==3){
                    jsonObject.put("title" , "غذاهای ساده");
                    String simpleFoods = "file:///android_asset/images/menu4.jpg";
                    jsonObject.put("image",simpleFoods);
                    dataRegister.storeCacheForMeQuery(sqLiteDatabase, simpleFoods, "menu4.jpg");

                }
                // Reached only if every put above succeeded; after a JSONException this item is
                // not added, and the later submenu pass would pair recipes with the remaining
                // items by their new positions.
                menu_list_data.put(jsonObject);
                try {
                    // Pauses so the next item's currentTimeMillis id is read about 25 ms later,
                    // keeping consecutive ids apart; an interrupt only prints the trace and the
                    // loop goes on.
                    Thread.sleep(25);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Serialised once after the loop, so the items built before any failure are still stored.
        dataRegister.simpleQuery(sqLiteDatabase,"menu_list_data" ,menu_list_data.toString() );

        //Creating subMenu
        String mocka = "file:///android_asset/images/mocka.jpg";
        // The submenu images are registered with storeCacheForMeQuery here, before the loop, while
        // the menu images were registered inside their branches.
        dataRegister.storeCacheForMeQuery(sqLiteDatabase, mocka, "mocka.jpg");
        String cheese = "file:///android_asset/images/cheese.jpg";
        dataRegister.storeCacheForMeQuery(sqLiteDatabase, cheese, "cheese.jpg");
        String ice = "file:///android_asset/images/ice.jpg";
        dataRegister.storeCacheForMeQuery(sqLiteDatabase, ice, "ice.jpg");
        String chips = "file:///android_asset/images/chips.jpg";
        dataRegister.storeCacheForMeQuery(sqLiteDatabase, chips, "chips.jpg");
       // Iterates the finished menu array, so it depends on menu_list_data being complete; the
       // position i decides which recipe the item gets.
       for (int i = 0; i<menu_list_data.length(); i++){
           try {
               JSONObject jsonObject = menu_list_data.getJSONObject(i);
               // getString returns the numeric id in text form, for example a long 1000 gives
               // "1000". That text becomes the setting key for this item's submenu.
               String id = jsonObject.getString("id");
               JSONArray submenu_list_data = new JSONArray();
               // The bound of 1 gives each menu item exactly one submenu entry; each branch below
               // also tests j==0, so only that single pass fills it.
               for (int j = 0; j<1; j++){
                   JSONObject new_jsonObject = new JSONObject();
                   // If no branch matches, as for an index beyond 3, an empty object is still
                   // appended to the submenu.
                   if (i==0 && j==0){
                       new_jsonObject.put("id",System.currentTimeMillis() );
                       new_jsonObject.put("title" , "اسموتی موکا");
                       new_jsonObject.put("image",mocka);
                       new_jsonObject.put("desc","آماده سازی :10 دقیقه\n\nمواد لازم جهت تهیه اسموتی موکا برای 2 نفر:\nقهوه سیاه بدون شکر ،خنک شده : 375 میلی لیتر\nخامه پر چرب : 250 میلی لیتر\nماست پر چرب : 250 میلی لیتر\nوانیل : 2 قاشق چای خوری\nمایع شکلات : 4 قاشق غذا خوری\n       \nطرز تهیه اسموتی موکا:\n- دو عدد لیوان را در فریزر بگذارید تا خنک شود\n\n- لیوانها را از فریزر در آورید و داخل هر کدام 4 تکه یخ بریزید و تا نیمه با قهوه سیاه که خنک شده بود پور کنید\n\n-  ماست و اسانس وانیل را با هم به خوبی مخلوط کنید ، خامه و سیروپ شکلات را به آن اضافه کنید و خوب به هم بزنید ، برای این کار میتوانید از هم زن برقی برای چند ثانیه کوتاه استفاده کنید\n\n-  مایه را روی قهوه بریزید و با دانه های قهوه تزئین کنید\n\nمنبع : beryooni.com");
               }
                    if (i==1 && j==0){
                        new_jsonObject.put("id",System.currentTimeMillis() );
                        new_jsonObject.put("title" , "چیزکیک");
                        new_jsonObject.put("image",cheese);
                        new_jsonObject.put("desc","این چیز کیک آلبالویی با پایه بیسکویت است.\n\n_ برای لایه زیرین چیز کیک به  250 گرم بیسکویت پودر شده شکلاتی و 125 گرم کره ذوب شده نیاز داریم.\nبیسکویت ها را در غذاساز پودر کنید و به همراه کره ذوب شده مخلوط کنید تا پایه چیز کیک را به ما بدهد، در قالب کمربندی ریخته و با پشت یک قاشق صاف کنید، (در صورت نبود قالب کمربندی می توان کف یک قالب گرد ساده را کیسه فریزر پهن کنید)\n\n_ برای لایه دوم و میانی نیازبه 400 گرم، پنیر خامه ای و300 گرم، خامه فرم گرفته و50 گرم شکرداریم.\nخامه فرم گرفته قنادی را با پنیر خامه ای و شکر با همزن بزنید تا کرم لطیفی به شما بدهد، نصف کرم را روی پایه بیسکویتی چیزکیک می ریزیم و صاف می کنیم.\n\n_ برای لایه سوم 300 گرم آلبالو پوره شده ( هسته های آلبالو را جدا کرده و داخل مخلوط کن ریخته و میکس کنید ) را به همراه 125 گرم شکر و1 قاشق سوپخوری آبلیمو و ¼ پیمانه آب در یک قابلمه روی حرارت قرار دهید تا کمی قوام بیاید و آب آن جمع شود، سپس خاموش کنید و دو قاشق سوپخوری پودر ژلاتین را به آن بیفزایید، نصف این مایه را روی کرم پهن کنید.\n\n_ لایه چهارم را از مواد کرمی مجدد بریزید و لایه آخر را نیز دوباره از مایه آلبالو پوره شده ،روی مایه کرمی بریزید.");
                    }
                       if (i==2 && j==0){
                           new_jsonObject.put("id",System.currentTimeMillis() );
                           new_jsonObject.put("title" , "بستنی سوربه");
                           new_jsonObject.put("image",ice);
                           new_jsonObject.put("desc","مواد لازم :\n\nتوت فرنگی رسیده : 2 کیلوگرم\nشکر :  200 تا 250 گرم\nآب لیمو ترش :  2 قاشق سوپخوری\nخامه فرم گرفته یا بستنی وانیلی :  برای تزئین سوربه\n\n\nطرز تهیه بستنی سوربه :\n\nسوربه نوعی بستنی توت فرنگی می باشد که برای درست کردن آن ابتدا دم توت فرنگی ها را گرفته آن ها را می شو ئیم و در صافی می ریزیم . بعد توت ها را با ماشین یا هر وسیله دیگر به شکل پوره له می کنیم. شکر را با پوره توت فرنگی مخلوط نموده ، آب لیمو را به آن اضافه می کنیم و خوب هم می زنیم تا شکر کاملا حل شود . سپس آن را در ظرف مخصوص تهیه بستنی یا در یک ظرف فلزی می ریزیم و ظرف را در فریزر قرار می دهیم . بعد از کمی بسته شدن آن را هم زده دوباره در فریزر می گذاریم . دو سه بار آن را هم می زنیم تا بستنی بسته شده ، ولی یخ نزند .\n\nبستنی را با قاشق مخصوص بستنی یا قاشق سوپخوری در بستنی خوری می ریزیم و مطابق شکل روی آن را با خامه فرم گرفته یا بستنی وانیلی تزئین می کنیم. می توان 2 تا 3 عدد توت رنگی در کنار ظرف بستنی قرار داده ، آن را زیباتر و مطلوب تر ساخت.\n\nمنبع : recipes.example");
                       }
                        if (i==3&&j==0){
                            new_jsonObject.put("id",System.currentTimeMillis() );
                            new_jsonObject.put("title" , "چیپس و پنیر");
                            new_jsonObject.put("image",chips);
                            new_jsonObject.put("desc","مواد لازم :\n\nچیپس : دو بسته\nقارچ : شش عدد\nپنیر پیتزا : ۲۰۰ گرم\nکنسرو سبزیجات : یک عدد\nسس قرمز : به مزان لازم\nفلفل دلمه ای : یک عدد\nژامبون گوشت : ۱۵۰ گرم\n\n\nطرز تهیه چیپس و پنیر :\n\nچیپس ها را در درون ظرف پیرکس ریخته سپس پنیر پیتزا را بر روی چیپس ها بریزید و قارچ خرد شده را هم بر روی پنیر پیتزا قرار دهید در لایه بعدی فلفل دلمه ای خرد شده را بر روی قارچ ها بریزید و سپس کنسرو سبزجات را بر روی فلفل دلمه ای بریزید. ژامبون گوشت را خرد کنید و بر روی همه مواد چیپس و پنیر بریزید.\n\nروش تهیه چیپس و پنیر خوش طعم\n\nسپس ظرف را در درون مایکروفر با قدرت ۹۰۰ قرار دهید و بعد از ۳ دقیقه ظرف را از داخل مایکروفر بیرون آورید و باقی مانده مواد را به ترتیبی که گفته شد در درون ظرف بریزید و دوباره ظرف را به مدت ۳ دقیقه در درون مایکروفر قرار دهید بعد از اینکه مواد به پایان رسید روی همه مواد را با لایه ای از پنیر پیتزا بپوشانید و سپس سس قرمز را به شکل دلخواه بر روی پنیر بریزید.\n\nطرز تهیه چیپس و قارچ و پنیر با بهترین روش\n\nظرف را به مدت ۵ دقیقه در درون مایکروفر قرار دهید. اگر ترجیح می دهید که برای طرز تهیه چیپس و پنیر از فر استفاده کنید می توانید ظرف را در درون فر با مدت دمای ۱۸۰ درجه قرار دهید و بعد از اینکه چیپس و پنیر طلایی شد ظرف را از درون فر بیرون آورید.\n\nچیپس و پنیر آماده شده چیپس و پنیر با طعمی متفاوت روش تهیه چیپس و پنیر خوشمزه\n\nدر طرز تهیه چیپس و پنیر می توانید از قارچ پخته شده و یا خام استفاده کنید که اگر قارچ را آب پز کنید در این غذا سیاه دیده نمی شود. برای تزیین این پیش غذا می توانید از کلم بروکلی و ذرت و زیتون استفاده کنید. امیدواریم از خوردن این پیش غذای خوشمزه لذت کافی را ببرید.\n\nمنبع : آرگا");
                        }
                   // Appended after all the branch checks, so the object holds only the fields the
                   // matching branch put.
                   submenu_list_data.put(new_jsonObject);
                   try {
                       // Same pause as for the menu, keeping this submenu id apart from the next
                       // one created.
                       Thread.sleep(25);
                   } catch (InterruptedException e) {
                       e.printStackTrace();
                   }
               }
               // The key is the parent menu's id rather than a fixed name, which ties each submenu
               // array to its menu item; finding a submenu therefore needs the id from
               // menu_list_data.
               dataRegister.simpleQuery(sqLiteDatabase,id ,submenu_list_data.toString() );

           }catch (JSONException e) {
               // A JSONException here skips storing this menu item's submenu and moves on to the
               // next item.
               e.printStackTrace();
           }
       }
    }

}
