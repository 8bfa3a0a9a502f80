/*
 * Builds a scrolling page for one menu entry from the JSON array that the folder's DataRegister
 * stores under the entry's id. Items are laid out top to bottom in one AbsoluteLayout: a running y
 * value goes into addText or addImage, which place a view at it and return the y below, and a
 * divider closes each item. Old-form items are first converted by converOldJsobObjectToNew. The
 * final y becomes the content height, so the scroll view can reach the end.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.list;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import ir.lorlelia.appche.themes.bluxtheme.R;
import ir.lorlelia.appche.themes.bluxtheme.core.data.DataRegister;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.menu.BluxMenuActivity;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.ScreenController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The items of one menu entry, stored under the entry's id: each item's title, then its content in
 * order (image, video thumbnail, text). Extras: path, id, and either release or appId.
 */
public class BluxListActivity extends Activity {

    AbsoluteLayout viewRoot;
    AbsoluteLayout scrollRoot;
    DataRegister dataRegister;
    String path;
    /**
     * Set when the release extra is present, whatever its value; it is passed on to image uri
     * resolution.
     */
    boolean release;
    /**
     * The left and right inset and the gap after each divider, 40 height-units, set in onCreate
     * before any view is added.
     */
    float margin;
    /**
     * The screen width less both margins; texts, images and dividers all use it.
     */
    int contentWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluex);
        LoadFonts.loadFont(this);
        ScreenController.init(this);

        // path goes to DataRegister and to image resolution, so it must end with a separator.
        path = getIntent().getExtras().getString("path");
        release = getIntent().hasExtra("release");
        dataRegister = new DataRegister(this, path);

        viewRoot = (AbsoluteLayout) findViewById(R.id.view_root);
        viewRoot.setBackgroundColor(Color.parseColor("#ffffff"));

        ScrollView scrollView = new ScrollView(this);
        viewRoot.addView(scrollView);
        scrollView.getLayoutParams().width = ScreenController.screenWidth;
        scrollView.getLayoutParams().height = ScreenController.screenHeight;
        // As in AdadHelpPage: the scroll view measures its child freely, so the content height is
        // set on the wrapper's child.
        AbsoluteLayout fakeLayout = new AbsoluteLayout(this);
        scrollView.addView(fakeLayout);
        scrollRoot = new AbsoluteLayout(this);
        fakeLayout.addView(scrollRoot);
        scrollRoot.getLayoutParams().width = ScreenController.screenWidth;

        margin = ScreenController.getFullHeightInRelation(40);
        contentWidth = (int) (ScreenController.screenWidth - 2 * margin);
        float y = margin;
        try {
            // A missing entry comes back null and is read as an empty array, so the page is then
            // empty.
            String items = dataRegister.giveItToMe(getIntent().getExtras().getString("id"));
            JSONArray itemsList = new JSONArray(items == null ? "[]" : items);
            for (int itemIndex = 0; itemIndex < itemsList.length(); itemIndex++) {
                JSONObject item = itemsList.getJSONObject(itemIndex);
                // Items without an id are not stored items, as the build skips them too.
                if (!item.has("id"))
                    continue;
                // Items saved in the old form have no content field and are rebuilt before layout.
                if (!item.has("content"))
                    item = converOldJsobObjectToNew(item);

                // optString gives an empty string when the title is absent, so a text view is
                // still placed.
                y = addText(item.optString("title"), 38, "#18222a", LoadFonts.sansMed, y);
                JSONArray elements = item.getJSONArray("content");
                for (int elementIndex = 0; elementIndex < elements.length(); elementIndex++) {
                    JSONObject element = elements.getJSONObject(elementIndex);
                    // A type other than image, video or text is skipped without moving y.
                    String type = element.getString("type");
                    if (type.equals("image"))
                        y = addImage(element.getString("path"), y);
                    else if (type.equals("video"))
                        y = addImage(element.getString("thumb_big"), y);
                    else if (type.equals("text"))
                        y = addText(element.getString("value"), 34, "#525b62", LoadFonts.sansRegMain, y);
                }

                AbsoluteLayout line = new AbsoluteLayout(this);
                line.setBackgroundColor(Color.parseColor("#ececec"));
                scrollRoot.addView(line);
                line.getLayoutParams().width = contentWidth;
                line.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(2);
                line.setX(margin);
                // The 2-unit divider starts at the current y, and the next item starts one margin
                // lower.
                line.setY(y);
                y += margin;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The content height is the y below the last divider; for one item with only a title it is
        // 40 plus the title height plus 20 plus 40 units.
        scrollRoot.getLayoutParams().height = (int) y;
    }

    /**
     * Places a wrapped text at y and gives the y below it.
     */
    float addText(String text, int size, String color, Typeface typeface, float y) {
        TextView textView = new TextView(this);
        textView.setTextColor(Color.parseColor(color));
        textView.setGravity(Gravity.RIGHT);
        textView.setText(text);
        textView.setTypeface(typeface);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * ScreenController.heightRatio);
        scrollRoot.addView(textView);
        textView.getLayoutParams().width = contentWidth;
        // AT_MOST with contentWidth wraps the text, so the measured height covers every line.
        textView.measure(View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.AT_MOST), 0);
        textView.setX(margin);
        textView.setY(y);
        // The next view starts 20 units below this view's measured bottom.
        return y + textView.getMeasuredHeight() + ScreenController.getFullHeightInRelation(20);
    }

    /**
     * Places a crop-filled image of fixed height at y and returns the y below; the layout does not
     * wait for the image to load.
     */
    float addImage(String uri, float y) {
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        scrollRoot.addView(image);
        image.getLayoutParams().width = contentWidth;
        image.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(400);
        image.setX(margin);
        image.setY(y);
        // The stored uri goes through BluxMenuActivity.imageUri together with the register, path
        // and release, and Picasso loads its result into the view asynchronously.
        Picasso.with(this).load(BluxMenuActivity.imageUri(dataRegister, uri, path, release)).into(image);
        return y + image.getLayoutParams().height + ScreenController.getFullHeightInRelation(20);
    }

    /**
     * An item in the old form {id, title, image, desc} in the new form {id, title, content}: an
     * image element for image and a text element for desc, each only when the old field is there.
     */
    public static JSONObject converOldJsobObjectToNew(JSONObject oldItem) throws JSONException {
        JSONObject item = new JSONObject();
        // get throws when id is absent; the caller converts only items that have one.
        item.put("id", oldItem.get("id"));
        // A missing title gives null, and org.json's put drops a key set to null, so the new item
        // has no title either.
        item.put("title", oldItem.opt("title"));
        JSONArray content = new JSONArray();
        // {id: 1, image: a.png, desc: hi} becomes {id: 1, content: [image a.png, text hi]}; with
        // neither field, content is an empty array.
        if (oldItem.has("image"))
            content.put(new JSONObject().put("type", "image").put("path", oldItem.getString("image")));
        if (oldItem.has("desc"))
            content.put(new JSONObject().put("type", "text").put("value", oldItem.getString("desc")));
        item.put("content", content);
        return item;
    }
}
