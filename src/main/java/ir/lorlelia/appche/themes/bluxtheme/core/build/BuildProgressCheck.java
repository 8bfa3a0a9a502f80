/*
 * Runs an app build as a dialog-style screen in which each stage is a row that goes from grey, to
 * running with the load.gif progress image, to green with a check mark. One Runnable posted on a
 * Handler acts as a state machine: it reads step, performs that stage, and then either posts
 * itself again with the next step or starts a child activity, whose result in onActivityResult
 * sets the next step and posts again. The stages unpack BluxTheme.zip into the app's temp folder
 * and copy the database and chosen images into its assets. They may then get values from submit,
 * ADAD and iap child screens, and finally rewrite the manifest and launcher icon. The canceled and
 * finished flags are shared by the stages, the cancel button and onDestroy. They decide whether
 * the caller gets RESULT_OK with buildMode and whether the temp project is deleted.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.build;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import ir.lorlelia.appche.themes.bluxtheme.R;
import ir.lorlelia.appche.themes.bluxtheme.core.data.AppObject;
import ir.lorlelia.appche.themes.bluxtheme.core.data.DataRegister;
import ir.lorlelia.appche.themes.bluxtheme.core.data.DataStore;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.list.BluxListActivity;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.splash.BluxSplashActivity;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.ScreenController;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.Urichecker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class BuildProgressCheck extends Activity {
    ///////// main

    AbsoluteLayout viewRoot;
    /**
     * Current stage of the build, one of the constants below, starting at FILES. The runnable
     * reads it, runs that stage, then either posts itself with the next stage or waits for a child
     * activity result.
     */
    int step=FILES;
    /**
     * Set by the cancel button, by a non-OK child result, or by a failed copy or manifest edit.
     * Later stages check it to skip their child activities and to keep RESULT_OK from being set.
     */
    boolean canceled=false;
    /**
     * Every stage runs on the main thread, because handler is created there in onCreate. A stage
     * that ends in a child activity posts nothing, and onActivityResult sets step and posts
     * instead: SUBMIT outside free mode, ADAD when hasAdad is true, and IAP when hasIap is true
     * outside free mode. Example for a free build without ADAD: FILES, RESOURCES, SUBMIT, ADAD,
     * IAP, ICON and MANIFEST each post the next stage after 500 ms, and no child activity is
     * started.
     */
    Runnable runnable=new Runnable(){

        @Override
        public void run() {
            if(step==FILES){
                loadFiles();
                step=RESOURCES;
                handler.postDelayed(runnable,500);
            }else if(step==RESOURCES){
                // The unzip happens here, after loadFiles showed the files row as running in the
                // previous pass; loadResource marks that row done only once extractFiles returns.
                extractFiles();
                loadResource();
                step=SUBMIT;
                handler.postDelayed(runnable,500);
            }else if(step==SUBMIT){
                    // copyResources needs the project unpacked in the RESOURCES pass. If it fails
                    // it sets canceled and calls finish, and loadSubmit then starts no child
                    // activity outside free mode.
                    copyResources();
                    loadSubmit();

            }else if(step==ADAD) {
                loadAdad();
            }else if(step==IAP) {
                loadIap();
            }else if(step==ICON){
                loadIcon();

            }else if(step==MANIFEST){
                // editManifest works on the files unpacked in the RESOURCES pass and writes
                // adadShenase, which only the ADAD child result fills.
                editManifest(projectPath);
                loadFinish();
            }
            // This check sits outside the chain above, so it also passes in the same pass that
            // handled MANIFEST, because loadFinish has just set step to FINISH. The result is set
            // and finish is called in that pass.
            if(step==FINISH){
                if(!canceled) {
                    // finished is what keeps onDestroy from deleting projectPath.
                    finished = true;
                    Intent output = new Intent();
                    output.putExtra("buildMode", buildMode);
                    setResult(Activity.RESULT_OK, output);
                }

                finish();
            }


        }
    };
    /////// steps
    static final int FILES=1;
    /**
     * Stage codes held in step. They are only compared for equality, so the values just need to be
     * distinct; the stage order comes from the assignments in the runnable, the load methods and
     * onActivityResult.
     */
    static final int RESOURCES=2;
    static final int SUBMIT=3;
    static final int ADAD=4;
    static final int IAP=5;
    static final int ICON=6;
    static final int MANIFEST=7;
    static final int FINISH=8;
    ////// data /*/////////////////////////
    String ppath;
    /**
     * Per-app folder built in onCreate as mainRoot + "Apps/" + appId + "/", holding the database,
     * the images folder and ic.png. For mainRoot /data/x/ and appId 12 it is /data/x/Apps/12/.
     */
    private String appPath;
    /**
     * appPath + "temp/", the folder that BluxTheme.zip is unpacked into and that every later stage
     * edits. With appPath /data/x/Apps/12/ it is /data/x/Apps/12/temp/.
     */
    private String projectPath;
    /**
     * Read with giveItToMe and giveCacheToMe for the app's stored values, and written with
     * storeItForMe when a child activity returns OK.
     */
    DataRegister dataRegister;
    DataStore dataStore;
    /**
     * Looked up by appId. Its package name, label and version values go to the child activities
     * and into the manifest, so it must be found.
     */
    AppObject appObject;
    /**
     * Taken from the starting Intent and compared with the BuildModes constants to decide which
     * rows and child activities apply. It is returned in the result Intent.
     */
    String buildMode;
    /**
     * Returned by the submit child (request 71445) and stored under appDbId.
     */
    private String appDbId;
    ////// design
    String defaultTextColor="#959595";
    /**
     * Row text colours: defaultTextColor for a stage not yet reached, loadColor while it runs, and
     * doneColor once its check mark is shown.
     */
    String loadColor="#152020";
    String doneColor="#67a34d";
    ////////////////////////
    Handler handler;
    /**
     * Filled only from the ADAD child result (request 7452); editManifest writes it as the
     * meta-data value.
     */
    String adadShenase;
    private TextView filesText;
    private TextView resourceText;
    private TextView submitText;
    private TextView adadText;
    private TextView iapText;
    private TextView iconText;
    private ImageView filesTik;
    private ImageView resourceTik;
    private ImageView submitTik;
    private ImageView adadTik;
    private ImageView iapTik;
    private ImageView iconTik;
    private ImageView filesProgress;
    private ImageView resourceProgress;
    private ImageView submitProgress;
    private ImageView adadProgress;
    private ImageView iapProgress;
    private ImageView iconProgress;
    /**
     * True only when the stored adad value is exactly the string true.
     */
    boolean hasAdad;
    /**
     * Set in onCreate when any menu item has iap set to true. It decides whether the iap child
     * runs and whether the payment permission stays in the manifest.
     */
    boolean hasIap;
    ////////////////* resources*////////////////
    ArrayList<String> menuImagesIds = new ArrayList<>();
    /**
     * Parallel lists filled by copyResources. One index in menuImagesIds, menuImagesUris and
     * menuImagesCacheFiles refers to one menu item, and one index in listImagesUris and
     * listImagesCacheFiles refers to one list image. They are never cleared; the stage flow
     * reaches copyResources once per activity, so the lists start empty.
     */
    ArrayList<String> menuImagesUris = new ArrayList<>();
    ArrayList<String> menuImagesCacheFiles = new ArrayList<>();
    ArrayList<String> listImagesUris = new ArrayList<>();
    ArrayList<String> listImagesCacheFiles = new ArrayList<>();
    /**
     * Returned by the iap child (request 36478) and stored so a later build can send it back to
     * that child.
     */
    String iapShenase;
    /**
     * Set only when the build ends with RESULT_OK; otherwise onDestroy deletes projectPath.
     */
    boolean finished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluex);
        LoadFonts.loadFont(this);
        viewRoot=(AbsoluteLayout)findViewById(R.id.view_root);
        ScreenController.init(this);
        // The starting Intent must carry extras. appId, mainRoot, ppath and buildMode are all read
        // from them, and buildMode is later compared without a null check.
        long appId=getIntent().getExtras().getLong("appId");
        String mainRoot=getIntent().getExtras().getString("mainRoot");
        ppath=getIntent().getExtras().getString("ppath");
        buildMode=getIntent().getExtras().getString("buildMode");
        appPath=mainRoot+"Apps/"+appId+"/";
        dataRegister=new DataRegister(this,appPath);
        dataStore=new DataStore(this);
        appObject=dataStore.getAppFromId(appId);
        projectPath=appPath+"temp/";
        AbsoluteLayout componentDialog=new AbsoluteLayout(this);
        viewRoot.addView(componentDialog);
        ////////////////////
        componentDialog.getLayoutParams().width=(int)ScreenController.getFullHeightInRelation(663);
        componentDialog.setX(ScreenController.screenWidth/2-componentDialog.getLayoutParams().width/2);
        componentDialog.setY(ScreenController.screenHeight/2-componentDialog.getLayoutParams().height/2);
        componentDialog.setBackgroundResource(R.drawable.dialog_view_round);
        /////////
        String buildtitle="ساخت برنامه : "+BuildModes.getName(buildMode);
        SpannableStringBuilder sb=new SpannableStringBuilder(buildtitle);
        // The colour and the 0.9 size apply from just after the first colon to the end, so only
        // the part holding BuildModes.getName(buildMode) is styled.
        sb.setSpan(new ForegroundColorSpan(Color.parseColor("#1e84d8")),buildtitle.indexOf(":")+1,buildtitle.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.setSpan(new RelativeSizeSpan(0.9f),buildtitle.indexOf(":")+1,buildtitle.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView pageName=new TextView(this);
        pageName.setTextColor(Color.parseColor("#3e4447"));
        pageName.setGravity(Gravity.RIGHT);
        pageName.setText(sb);
        pageName.setTypeface(LoadFonts.sansRegMain);
        pageName.setTextSize(TypedValue.COMPLEX_UNIT_PX,(ScreenController.heightRatio*38));
        componentDialog.addView(pageName);
        pageName.measure(0,0);
        pageName.getLayoutParams().width=componentDialog.getLayoutParams().width-(int)(ScreenController.getFullHeightInRelation(39)*2);
        pageName.setX(componentDialog.getLayoutParams().width/2-pageName.getLayoutParams().width/2);
        pageName.setY(ScreenController.getFullHeightInRelation(40));
        //////////////
        AbsoluteLayout headerLine=new AbsoluteLayout(this);
        headerLine.setBackgroundColor(Color.parseColor("#f0f0f0"));
        componentDialog.addView(headerLine);
        headerLine.getLayoutParams().height=(int)ScreenController.getFullHeightInRelation(2);
        headerLine.getLayoutParams().width=componentDialog.getLayoutParams().width;
        headerLine.setX(0);
        headerLine.setY(pageName.getY()+pageName.getMeasuredHeight()+ScreenController.getFullHeightInRelation(40));
        /////////////////////////////////////
        //////////////////////////adad
         hasAdad=dataRegister.giveItToMe("adad").equals("true");
        /////////////////////////iap
        String menuListJsonString=dataRegister.giveItToMe("menu_list_data");
        try {
            JSONArray jsonArray=new JSONArray(menuListJsonString);
            for(int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject=jsonArray.getJSONObject(i);
                if(jsonObject.has("iap")&& jsonObject.getBoolean("iap")){
                   hasIap=true;
                    break;
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //////////////////////////////////////
        filesText=new TextView(this);
        filesText.setTextColor(Color.parseColor("#525b62"));
        filesText.setGravity(Gravity.RIGHT);
        filesText.setText("آماده سازی فایل ها");
        filesText.setTypeface(LoadFonts.sansRegMain);
        filesText.setTextSize(TypedValue.COMPLEX_UNIT_PX,(ScreenController.heightRatio*34));
        componentDialog.addView(filesText);
        filesText.measure(0,0);
        filesText.setX(componentDialog.getLayoutParams().width-filesText.getMeasuredWidth()-ScreenController.getFullHeightInRelation(45));
        filesText.setY(headerLine.getY()+ScreenController.getFullHeightInRelation(50));
        //////////////
        filesTik=new ImageView(this);
        filesTik.setImageResource(R.drawable.tik);
        componentDialog.addView(filesTik);
        // The check mark is 50 units wide at x 40, and the progress image is 32 units wide at x
        // 49. Both centre at 65 units (40+25 and 49+16), so one replaces the other in the same
        // spot.
        filesTik.getLayoutParams().height=(int)ScreenController.getFullHeightInRelation(50);
        filesTik.getLayoutParams().width=filesTik.getLayoutParams().height;
        filesTik.setX(ScreenController.getFullHeightInRelation(40));
        // Centres the icon on the text vertically: the text's y, plus half its measured height,
        // minus half the icon height.
        filesTik.setY(filesText.getY()+filesText.getMeasuredHeight()/2-filesTik.getLayoutParams().height/2);
        //////////////
        filesProgress=new ImageView(this);
        // Glide loads the animated load.gif from the app assets through the android_asset file
        // URI.
        Glide.with(this).load(Uri.parse("file:///android_asset/load.gif")).into(filesProgress);
        componentDialog.addView(filesProgress);
        filesProgress.getLayoutParams().height=(int)ScreenController.getFullHeightInRelation(32);
        filesProgress.getLayoutParams().width=filesProgress.getLayoutParams().height;
        filesProgress.setX(ScreenController.getFullHeightInRelation(49));
        filesProgress.setY(filesText.getY()+filesText.getMeasuredHeight()/2-filesProgress.getLayoutParams().height/2);
        //////////
        RelativeLayout line21=new RelativeLayout(this);
        line21.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(line21);
        // The separator is the dialog width minus 37 units on each side and sits at x 37, so both
        // margins match. The next row's text starts 37 units below it.
        line21.getLayoutParams().width=(int)(componentDialog.getLayoutParams().width-ScreenController.getFullHeightInRelation(37)*2);
        line21.getLayoutParams().height=(int)ScreenController.getFullHeightInRelation(1);
        line21.setX(ScreenController.getFullHeightInRelation(37));
        line21.setY(filesProgress.getY()+filesProgress.getLayoutParams().height+ScreenController.getFullHeightInRelation(37));
        //////////////////////////////////////
        resourceText=new TextView(this);
        resourceText.setTextColor(Color.parseColor("#525b62"));
        resourceText.setGravity(Gravity.RIGHT);
        resourceText.setText("انتقال منابع");
        resourceText.setTypeface(LoadFonts.sansRegMain);
        resourceText.setTextSize(TypedValue.COMPLEX_UNIT_PX,(ScreenController.heightRatio*34));
        componentDialog.addView(resourceText);
        resourceText.measure(0,0);
        resourceText.setX(componentDialog.getLayoutParams().width-resourceText.getMeasuredWidth()-ScreenController.getFullHeightInRelation(45));
        resourceText.setY(line21.getY()+ScreenController.getFullHeightInRelation(37));
        //////////////
        resourceTik=new ImageView(this);
        resourceTik.setImageResource(R.drawable.tik);
        componentDialog.addView(resourceTik);
        resourceTik.getLayoutParams().height=(int)ScreenController.getFullHeightInRelation(50);
        resourceTik.getLayoutParams().width=resourceTik.getLayoutParams().height;
        resourceTik.setX(ScreenController.getFullHeightInRelation(40));
        resourceTik.setY(resourceText.getY()+resourceText.getMeasuredHeight()/2-resourceTik.getLayoutParams().height/2);
        //////////////
        resourceProgress=new ImageView(this);
        Glide.with(this).load(Uri.parse("file:///android_asset/load.gif")).into(resourceProgress);
        componentDialog.addView(resourceProgress);
        resourceProgress.getLayoutParams().height=(int)ScreenController.getFullHeightInRelation(32);
        resourceProgress.getLayoutParams().width=resourceProgress.getLayoutParams().height;
        resourceProgress.setX(ScreenController.getFullHeightInRelation(49));
        resourceProgress.setY(resourceText.getY()+resourceText.getMeasuredHeight()/2-resourceProgress.getLayoutParams().height/2);
        //////////
        RelativeLayout line2=new RelativeLayout(this);
        line2.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(line2);
        line2.getLayoutParams().width=(int)(componentDialog.getLayoutParams().width-ScreenController.getFullHeightInRelation(37)*2);
        line2.getLayoutParams().height=(int)ScreenController.getFullHeightInRelation(1);
        line2.setX(ScreenController.getFullHeightInRelation(37));
        line2.setY(resourceProgress.getY()+resourceProgress.getLayoutParams().height+ScreenController.getFullHeightInRelation(37));
        ///////////////////////////////////
        submitText=new TextView(this);
        submitText.setTextColor(Color.parseColor("#525b62"));
        submitText.setGravity(Gravity.RIGHT);
        // In free mode the submit row is faded with a different label and loadSubmit skips it;
        // paid and finance modes show it normally.
        if(buildMode.equals(BuildModes.freeBuildMode)) {
            submitText.setText("ثبت برنامه (غیر فعال)");
            submitText.setAlpha(0.5f);
        }
        if(buildMode.equals(BuildModes.paidBuildMode)||buildMode.equals(BuildModes.financeBuildMode)) {
           submitText.setText("ثبت برنامه");
        }
        submitText.setTypeface(LoadFonts.sansRegMain);
        submitText.setTextSize(TypedValue.COMPLEX_UNIT_PX,(ScreenController.heightRatio*34));
        componentDialog.addView(submitText);
        submitText.measure(0,0);
        submitText.setX(componentDialog.getLayoutParams().width-submitText.getMeasuredWidth()-ScreenController.getFullHeightInRelation(45));
        submitText.setY(line2.getY()+ScreenController.getFullHeightInRelation(37));
        //////////////
        submitTik=new ImageView(this);
        submitTik.setImageResource(R.drawable.tik);
        componentDialog.addView(submitTik);
        submitTik.getLayoutParams().height=(int)ScreenController.getFullHeightInRelation(50);
        submitTik.getLayoutParams().width=submitTik.getLayoutParams().height;
        submitTik.setX(ScreenController.getFullHeightInRelation(40));
        submitTik.setY(submitText.getY()+submitText.getMeasuredHeight()/2-submitTik.getLayoutParams().height/2);
        //////////////
        submitProgress=new ImageView(this);
        Glide.with(this).load(Uri.parse("file:///android_asset/load.gif")).into(submitProgress);
        componentDialog.addView(submitProgress);
        submitProgress.getLayoutParams().height=(int)ScreenController.getFullHeightInRelation(32);
        submitProgress.getLayoutParams().width=submitProgress.getLayoutParams().height;
        submitProgress.setX(ScreenController.getFullHeightInRelation(49));
        submitProgress.setY(submitText.getY()+submitText.getMeasuredHeight()/2-submitProgress.getLayoutParams().height/2);
        //////////
        RelativeLayout line4=new RelativeLayout(this);
        line4.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(line4);
        line4.getLayoutParams().width=(int)(componentDialog.getLayoutParams().width-ScreenController.getFullHeightInRelation(37)*2);
        line4.getLayoutParams().height=(int)ScreenController.getFullHeightInRelation(1);
        line4.setX(ScreenController.getFullHeightInRelation(37));
        line4.setY(submitProgress.getY()+submitProgress.getLayoutParams().height+ScreenController.getFullHeightInRelation(37));
        ////////////// adad
        adadText=new TextView(this);
        adadText.setTextColor(Color.parseColor("#525b62"));
        adadText.setGravity(Gravity.RIGHT);
        // Without ADAD the row still appears, with another label, and loadAdad moves straight on
        // to IAP.
        if(hasAdad) {
            adadText.setText("تبلیغات عدد");
        }else{
            adadText.setText("تبلیغات عدد  (عدم استفاده)");
        }
        adadText.setTypeface(LoadFonts.sansRegMain);
        adadText.setTextSize(TypedValue.COMPLEX_UNIT_PX,(ScreenController.heightRatio*34));
        componentDialog.addView(adadText);
        adadText.measure(0,0);
        adadText.setX(componentDialog.getLayoutParams().width-adadText.getMeasuredWidth()-ScreenController.getFullHeightInRelation(45));
        adadText.setY(line4.getY()+ScreenController.getFullHeightInRelation(37));
        //////////////
        adadTik=new ImageView(this);
        adadTik.setImageResource(R.drawable.tik);
        componentDialog.addView(adadTik);
        adadTik.getLayoutParams().height=(int)ScreenController.getFullHeightInRelation(50);
        adadTik.getLayoutParams().width=adadTik.getLayoutParams().height;
        adadTik.setX(ScreenController.getFullHeightInRelation(40));
        adadTik.setY(adadText.getY()+adadText.getMeasuredHeight()/2-adadTik.getLayoutParams().height/2);
        //////////////
        adadProgress=new ImageView(this);
        Glide.with(this).load(Uri.parse("file:///android_asset/load.gif")).into(adadProgress);
        componentDialog.addView(adadProgress);
        adadProgress.getLayoutParams().height=(int)ScreenController.getFullHeightInRelation(32);
        adadProgress.getLayoutParams().width=adadProgress.getLayoutParams().height;
        adadProgress.setX(ScreenController.getFullHeightInRelation(49));
        adadProgress.setY(adadText.getY()+adadText.getMeasuredHeight()/2-adadProgress.getLayoutParams().height/2);
        //////////
        RelativeLayout line3=new RelativeLayout(this);
        line3.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(line3);
        line3.getLayoutParams().width=(int)(componentDialog.getLayoutParams().width-ScreenController.getFullHeightInRelation(37)*2);
        line3.getLayoutParams().height=(int)ScreenController.getFullHeightInRelation(1);
        line3.setX(ScreenController.getFullHeightInRelation(37));
        line3.setY(adadProgress.getY()+adadProgress.getLayoutParams().height+ScreenController.getFullHeightInRelation(37));
        ////////// iap
        iapText=new TextView(this);
        iapText.setTextColor(Color.parseColor("#525b62"));
        iapText.setGravity(Gravity.RIGHT);
        // The iap row is faded in free mode. In paid or finance mode its label depends on hasIap.
        if(buildMode.equals(BuildModes.freeBuildMode)) {
            iapText.setText("پرداخت درون برنامه ای (غیر فعال)");
            iapText.setAlpha(0.5f);
        }
        if(buildMode.equals(BuildModes.paidBuildMode) ||buildMode.equals(BuildModes.financeBuildMode)) {
            if(hasIap) {
                iapText.setText("پرداخت درون برنامه ای");
            }else{
                iapText.setText("پرداخت درون برنامه ای   (عدم استفاده)");
            }
        }
        iapText.setTypeface(LoadFonts.sansRegMain);
        iapText.setTextSize(TypedValue.COMPLEX_UNIT_PX,(ScreenController.heightRatio*34));
        componentDialog.addView(iapText);
        iapText.measure(0,0);
        iapText.setX(componentDialog.getLayoutParams().width-iapText.getMeasuredWidth()-ScreenController.getFullHeightInRelation(45));
        iapText.setY(line3.getY()+ScreenController.getFullHeightInRelation(37));
        //////////////
        iapTik=new ImageView(this);
        iapTik.setImageResource(R.drawable.tik);
        componentDialog.addView(iapTik);
        iapTik.getLayoutParams().height=(int)ScreenController.getFullHeightInRelation(50);
        iapTik.getLayoutParams().width=iapTik.getLayoutParams().height;
        iapTik.setX(ScreenController.getFullHeightInRelation(40));
        iapTik.setY(iapText.getY()+iapText.getMeasuredHeight()/2-iapTik.getLayoutParams().height/2);
        //////////////
        iapProgress=new ImageView(this);
        Glide.with(this).load(Uri.parse("file:///android_asset/load.gif")).into(iapProgress);
        componentDialog.addView(iapProgress);
        iapProgress.getLayoutParams().height=(int)ScreenController.getFullHeightInRelation(32);
        iapProgress.getLayoutParams().width=iapProgress.getLayoutParams().height;
        iapProgress.setX(ScreenController.getFullHeightInRelation(49));
        iapProgress.setY(iapText.getY()+iapText.getMeasuredHeight()/2-iapProgress.getLayoutParams().height/2);
        //////////
        RelativeLayout line5=new RelativeLayout(this);
        line5.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(line5);
        line5.getLayoutParams().width=(int)(componentDialog.getLayoutParams().width-ScreenController.getFullHeightInRelation(37)*2);
        line5.getLayoutParams().height=(int)ScreenController.getFullHeightInRelation(1);
        line5.setX(ScreenController.getFullHeightInRelation(37));
        line5.setY(iapProgress.getY()+iapProgress.getLayoutParams().height+ScreenController.getFullHeightInRelation(37));
        /////// icon
        iconText=new TextView(this);
        iconText.setTextColor(Color.parseColor("#525b62"));
        iconText.setGravity(Gravity.RIGHT);
        iconText.setText("نام و آیکن");
        iconText.setTypeface(LoadFonts.sansRegMain);
        iconText.setTextSize(TypedValue.COMPLEX_UNIT_PX,(ScreenController.heightRatio*34));
        componentDialog.addView(iconText);
        iconText.measure(0,0);
        iconText.setX(componentDialog.getLayoutParams().width-iconText.getMeasuredWidth()-ScreenController.getFullHeightInRelation(45));
        iconText.setY(line5.getY()+ScreenController.getFullHeightInRelation(37));
        //////////////
        iconTik=new ImageView(this);
        iconTik.setImageResource(R.drawable.tik);
        componentDialog.addView(iconTik);
        iconTik.getLayoutParams().height=(int)ScreenController.getFullHeightInRelation(50);
        iconTik.getLayoutParams().width=iconTik.getLayoutParams().height;
        iconTik.setX(ScreenController.getFullHeightInRelation(40));
        iconTik.setY(iconText.getY()+iconText.getMeasuredHeight()/2-iconTik.getLayoutParams().height/2);
        //////////////
        iconProgress=new ImageView(this);
        Glide.with(this).load(Uri.parse("file:///android_asset/load.gif")).into(iconProgress);
        componentDialog.addView(iconProgress);
        iconProgress.getLayoutParams().height=(int)ScreenController.getFullHeightInRelation(32);
        iconProgress.getLayoutParams().width=iconProgress.getLayoutParams().height;
        iconProgress.setX(ScreenController.getFullHeightInRelation(49));
        iconProgress.setY(iconText.getY()+iconText.getMeasuredHeight()/2-iconProgress.getLayoutParams().height/2);
        //////////
        RelativeLayout header1line1=new RelativeLayout(this);
        header1line1.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(header1line1);
        header1line1.getLayoutParams().width=componentDialog.getLayoutParams().width;
        header1line1.getLayoutParams().height=(int)ScreenController.getFullHeightInRelation(1);
        header1line1.setX(0);
        header1line1.setY(iconTik.getY()+iconTik.getLayoutParams().height+ScreenController.getFullHeightInRelation(50));
        ////////// cancel btn
        TextView cancel=new TextView(this);
        cancel.setTextColor(Color.parseColor("#2772b3"));
        cancel.setGravity(Gravity.RIGHT);
        cancel.setText("انصراف");
        cancel.setTypeface(LoadFonts.sansMed);
        componentDialog.addView(cancel);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX,(ScreenController.heightRatio*36));
        cancel.measure(0,0);
        // Cancels from any stage. The stage already posted is removed, so no later stage runs.
        // The result stays unset, so the caller gets RESULT_CANCELED.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                canceled=true;
                handler.removeCallbacks(runnable);
                finish();
            }
        });
        cancel.setX(ScreenController.getFullHeightInRelation(51));
        cancel.setY(header1line1.getY()+ScreenController.getFullHeightInRelation(50));
        ////////////////
        componentDialog.getLayoutParams().height=(int)(cancel.getY()+cancel.getMeasuredHeight()+(int)ScreenController.getFullHeightInRelation(50));
        componentDialog.setY(ScreenController.screenHeight/2-componentDialog.getLayoutParams().height/2);
        //////////// end views
        setDefault();
        // Posted stages run on this thread and can change the views. The first stage starts after
        // 1000 ms.
        handler=new Handler();
        handler.postDelayed(runnable,1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // No posted stage runs after the screen is gone. A build that did not reach FINISH
        // without a cancel leaves no partial project behind.
        handler.removeCallbacks(runnable);
        if(!finished){
            try {
                FileUtils.deleteDirectory(new File(projectPath));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Puts every row in its not-started state: grey text, with no check mark and no progress
     * image. The load methods then move each row to loadColor with the progress image, and later
     * to doneColor with the check mark.
     */
    public void setDefault(){
        filesText.setTextColor(Color.parseColor(defaultTextColor));
        resourceText.setTextColor(Color.parseColor(defaultTextColor));
        adadText.setTextColor(Color.parseColor(defaultTextColor));
        iapText.setTextColor(Color.parseColor(defaultTextColor));
        submitText.setTextColor(Color.parseColor(defaultTextColor));
        iconText.setTextColor(Color.parseColor(defaultTextColor));
        //
        filesTik.setVisibility(View.GONE);
        resourceTik.setVisibility(View.GONE);
        adadTik.setVisibility(View.GONE);
        iapTik.setVisibility(View.GONE);
        submitTik.setVisibility(View.GONE);
        iconTik.setVisibility(View.GONE);
        //
        filesProgress.setVisibility(View.GONE);
        resourceProgress.setVisibility(View.GONE);
        adadProgress.setVisibility(View.GONE);
        iapProgress.setVisibility(View.GONE);
        submitProgress.setVisibility(View.GONE);
        iconProgress.setVisibility(View.GONE);
    }
    /**
     * Marks the files row as running; the unzip itself happens in the next pass.
     */
    public void loadFiles(){
        filesText.setTextColor(Color.parseColor(loadColor));
        filesProgress.setVisibility(View.VISIBLE);
    }
    /**
     * Moves the files row to done and the resource row to running; the runnable calls it after
     * extractFiles returns.
     */
    public void loadResource(){
        filesText.setTextColor(Color.parseColor(doneColor));
        filesProgress.setVisibility(View.GONE);
        filesTik.setVisibility(View.VISIBLE);
        resourceText.setTextColor(Color.parseColor(loadColor));
        resourceProgress.setVisibility(View.VISIBLE);
    }
    /**
     * Marks submit done only outside free mode, because in free mode loadSubmit never set that row
     * running. Without ADAD, or once canceled, it goes straight to IAP. Otherwise it starts
     * AdadGetId with request 7452 and waits for onActivityResult.
     */
    public void loadAdad(){
        if(!buildMode.equals(BuildModes.freeBuildMode)) {
            submitText.setTextColor(Color.parseColor(doneColor));
            submitProgress.setVisibility(View.GONE);
            submitTik.setVisibility(View.VISIBLE);
        }
        adadText.setTextColor(Color.parseColor(loadColor));
        adadProgress.setVisibility(View.VISIBLE);
        // A value stored from an earlier ADAD result is sent to the child when present.
        String storedAdadShenase=dataRegister.giveItToMe("adadShenase");
         if(!hasAdad || canceled){
            step=IAP;
            handler.postDelayed(runnable,500);
        }else {
             Intent intent=new Intent(this,AdadGetId.class);
             intent.putExtra("package",appObject.getPackageName());
             if(storedAdadShenase!=null) {
                 intent.putExtra("adadShenase", storedAdadShenase);
             }
             startActivityForResult(intent,7452);
        }

    }
    /**
     * Marks ADAD done outside free mode. In free mode that row stays running until loadIcon, and
     * the iap row is never started. Outside free mode it goes to ICON when there is no iap or the
     * build is canceled; otherwise it starts the IapGetId action with request 36478.
     */
    public void loadIap() {
        if(!buildMode.equals(BuildModes.freeBuildMode)) {
            adadText.setTextColor(Color.parseColor(doneColor));
            adadProgress.setVisibility(View.GONE);
            adadTik.setVisibility(View.VISIBLE);
        }
        /////////////////////////
        if(buildMode.equals(BuildModes.freeBuildMode)) {
            step=ICON;
            handler.postDelayed(runnable,500);
            return;
        }
        /////////////////////
        iapText.setTextColor(Color.parseColor(loadColor));
        iapProgress.setVisibility(View.VISIBLE);
         String storedRsaShenase=dataRegister.giveItToMe("iapShenase");
        if(!hasIap || canceled){
            step=ICON;
            handler.postDelayed(runnable,500);
        }else {
            // Started through an action string rather than a class, so the system resolves which
            // activity handles it.
            Intent intent=new Intent("ir.lorlelia.appche.core.finance.IapGetId");
            intent.putExtra("package",appObject.getPackageName());
             if(storedRsaShenase!=null) {
                 intent.putExtra("iapShenase", storedRsaShenase);
             }
            startActivityForResult(intent,36478);
        }
    }

    /**
     * Finishes the resource row. Free mode skips submission and posts ADAD. Otherwise it shows
     * submit as running and starts the SubmitAppComponent action with request 71445.
     */
    public void loadSubmit(){
        resourceText.setTextColor(Color.parseColor(doneColor));
        resourceProgress.setVisibility(View.GONE);
        resourceTik.setVisibility(View.VISIBLE);
        if(buildMode.equals(BuildModes.freeBuildMode)) {
            step=ADAD;
            handler.postDelayed(runnable,500);
            return;
        }
        submitText.setTextColor(Color.parseColor(loadColor));
        submitProgress.setVisibility(View.VISIBLE);
        // When copyResources has already set canceled, nothing is started or posted here, so the
        // stage chain stops.
        if(!canceled) {
            Intent intent =new Intent("ir.lorlelia.appche.core.finance.SubmitAppComponent");
            intent.putExtra("package",appObject.getPackageName());
            intent.putExtra("label", appObject.getName());
            intent.putExtra("buildMode",buildMode);
            intent.putExtra("type","blux");
            startActivityForResult(intent, 71445);
        }
    }
    /**
     * Marks ADAD done in every mode and iap done outside free mode, then shows the icon row as
     * running and posts MANIFEST. editManifest writes the icon itself.
     */
    public void loadIcon(){
        adadText.setTextColor(Color.parseColor(doneColor));
        adadProgress.setVisibility(View.GONE);
        adadTik.setVisibility(View.VISIBLE);
        if(!buildMode.equals(BuildModes.freeBuildMode)) {
            iapText.setTextColor(Color.parseColor(doneColor));
            iapProgress.setVisibility(View.GONE);
            iapTik.setVisibility(View.VISIBLE);
        }
        iconText.setTextColor(Color.parseColor(loadColor));
        iconProgress.setVisibility(View.VISIBLE);
        step=MANIFEST;
        handler.postDelayed(runnable,500);
    }
    /**
     * Finishes the icon row and sets step to FINISH, which the runnable acts on in the same pass
     * that called this.
     */
    public void loadFinish(){
        iconText.setTextColor(Color.parseColor(doneColor));
        iconProgress.setVisibility(View.GONE);
        iconTik.setVisibility(View.VISIBLE);
        step=FINISH;
        handler.postDelayed(runnable,1500);

    }
    /**
     * Deletes any earlier temp project first so files from a previous build do not mix with the
     * new ones. A failed delete is only printed, and the unzip still runs. Decompress.unzip then
     * unpacks BluxTheme.zip into projectPath and is also given ppath.
     */
    public void extractFiles(){
        //Files
        try {
            FileUtils.deleteDirectory(new File(projectPath));
        } catch (IOException e) {
            e.printStackTrace();
        }
        Decompress.unzip(this, "BluxTheme.zip", projectPath,ppath);
    }
    /**
     * Copies the app database from appPath into the project's assets under the same
     * DataRegister.dbName file name. copyResources calls it first, and editManifest calls it again
     * later.
     */
    public void copyDatabase(String assetsPath) throws IOException {
        FileUtils.copyFile(new File(appPath + DataRegister.dbName), new File(assetsPath + DataRegister.dbName));
    }
    /**
     * Copies the database and every chosen image into assets/images, each under its cache file
     * name from giveCacheToMe. Only images that are neither asset nor resource URIs are copied. An
     * IOException or JSONException outside the per-item try stops all remaining copies and ends
     * the build as a child's non-OK result does.
     */
    public void copyResources() {
        // Source and target use the same cache file name, and only the folder changes. For
        // example, cache file a.jpg goes from appPath/images/a.jpg to
        // projectPath/assets/images/a.jpg.
        String assetsPath = projectPath + "assets/";
        String imagesDirectory = appPath + "images/";
        try {
            copyDatabase(assetsPath);
            // splash images
            String splashUri = dataRegister.giveItToMe("splash_image");
            String splashColor = dataRegister.giveItToMe("splash_color");

            // The BluxSplashActivity helpers use the stored colour and image values to decide the
            // splash mode and which values hold the background and the logo.
            boolean simpleColor = BluxSplashActivity.isSplashBgOldMode(splashColor);
            boolean simpleImage = BluxSplashActivity.isSplashImageOldMode(splashUri);
            int mode = BluxSplashActivity.splashBgmode(simpleColor, splashColor);
            String bgValue = BluxSplashActivity.splashBgValue(simpleColor, splashColor);
            String logoImageValue = BluxSplashActivity.logoValue(simpleImage, splashUri);
            // A background image is copied only for the image and pattern splash modes.
            if (mode == BluxSplashActivity.IMAGESPLASH || mode == BluxSplashActivity.PATTERNSPLASH) {
                String bgImageCacheFile = dataRegister.giveCacheToMe(bgValue);
                if (!Urichecker.isAssetsUri(bgValue) && !Urichecker.isResourceUri(bgValue))
                    MakeItReady.copyImagesWithResizing(new File(imagesDirectory + bgImageCacheFile), new File(assetsPath + "images/" + bgImageCacheFile));
            }
            // The logo is checked in every splash mode, and copied unless its value is an asset or
            // resource URI.
            String logoImageCacheFile = dataRegister.giveCacheToMe(logoImageValue);
            if (!Urichecker.isAssetsUri(logoImageValue) && !Urichecker.isResourceUri(logoImageValue))
                MakeItReady.copyImagesWithResizing(new File(imagesDirectory + logoImageCacheFile), new File(assetsPath + "images/" + logoImageCacheFile));
             //about image
            String aboutImageUri = dataRegister.giveItToMe("about_image");
            // The about image's cache name is resolved here, but it is copied only after the menu
            // and list scan.
            String aboutImageCacheFile = dataRegister.giveCacheToMe(aboutImageUri);

            // Each menu item adds its id, image URI and cache file name at the same index of the
            // three menu lists.
            JSONArray menuarray = new JSONArray(dataRegister.giveItToMe("menu_list_data"));
            for (int menuindex = 0; menuindex < menuarray.length(); menuindex++) {
                JSONObject menuobject = menuarray.getJSONObject(menuindex);
                menuImagesIds.add(menuobject.getString("id"));
                menuImagesUris.add(menuobject.getString("image"));
                menuImagesCacheFiles.add(dataRegister.giveCacheToMe(menuobject.getString("image")));
            }
            for(int menuIndex=0;menuIndex<menuImagesIds.size();menuIndex++) {
                String menuId = menuImagesIds.get(menuIndex);
                // A menu id with no stored data is skipped. Otherwise the stored value is a JSON
                // array of that menu's list items.
                String thisIdData = dataRegister.giveItToMe(menuId);
                if (thisIdData != null) {
                    JSONArray listarray = new JSONArray(thisIdData);
                    for (int listindex = 0; listindex < listarray.length(); listindex++) {
                        JSONObject listItem = listarray.getJSONObject(listindex);
                        // Items without an id are skipped. Items without content are converted to
                        // the newer form first, so the loop below can read content from every
                        // item.
                        if (listItem.has("id")) {
                            if (!listItem.has("content")) {
                                listItem = BluxListActivity.converOldJsobObjectToNew(listItem);
                            }
                            // This inner catch keeps a malformed content array to its own item,
                            // and the scan goes on with the next item.
                            try {
                                JSONArray elementsList = listItem.getJSONArray("content");
                                for (int elementIndex = 0; elementIndex < elementsList.length(); elementIndex++) {
                                    JSONObject elementsListItem = elementsList.getJSONObject(elementIndex);
                                    String type = elementsListItem.getString("type");
                                    // Image elements add their path and video elements add their
                                    // thumb_big image; other types add nothing. The URI and cache
                                    // name are added together, so the two list-image lists stay
                                    // aligned.
                                    if (type.equals("image")) {
                                        listImagesUris.add(elementsListItem.getString("path"));
                                        listImagesCacheFiles.add(dataRegister.giveCacheToMe(elementsListItem.getString("path")));
                                    }
                                    if (type.equals("video")) {
                                        listImagesUris.add(elementsListItem.getString("thumb_big"));
                                        listImagesCacheFiles.add(dataRegister.giveCacheToMe(elementsListItem.getString("thumb_big")));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            ///////////////////////////////////////about
            if (!Urichecker.isAssetsUri(aboutImageUri) && !Urichecker.isResourceUri(aboutImageUri))
                MakeItReady.copyImagesWithResizing(new File(imagesDirectory + aboutImageCacheFile), new File(assetsPath + "images/" + aboutImageCacheFile));
            ///////////////////////////////////////menus
            for (int imageIndex = 0; imageIndex < menuImagesCacheFiles.size(); imageIndex++) {
                // Only URIs that are neither asset nor resource URIs are copied. The check reads
                // the URI at the same index as the cache name.
                if (!Urichecker.isAssetsUri(menuImagesUris.get(imageIndex)) && !Urichecker.isResourceUri(menuImagesUris.get(imageIndex)))
                    MakeItReady.copyImagesWithResizing(new File(imagesDirectory + menuImagesCacheFiles.get(imageIndex)), new File(assetsPath + "images/" + menuImagesCacheFiles.get(imageIndex)));
            }
            //////////////////////////////////////////list
            for (int imageIndex = 0; imageIndex < listImagesCacheFiles.size(); imageIndex++) {
                if (!Urichecker.isAssetsUri(listImagesUris.get(imageIndex)) && !Urichecker.isResourceUri(listImagesUris.get(imageIndex))) {
                    MakeItReady.copyImagesWithResizing(new File(imagesDirectory + listImagesCacheFiles.get(imageIndex)), new File(assetsPath + "images/" + listImagesCacheFiles.get(imageIndex)));
                }
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            // A failure here ends the build. canceled stops loadSubmit from starting a child and
            // keeps RESULT_OK unset.
            canceled = true;
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result from any of the three children cancels the build.
        if(resultCode==Activity.RESULT_OK) {
            // Request codes match the stage that started each child: 7452 for ADAD, 36478 for iap
            // and 71445 for submit. An OK result must carry extras. Each branch stores the
            // returned value with storeItForMe and posts the next stage.
            if (requestCode == 7452) {
                adadShenase = data.getExtras().getString("data");
                dataRegister.storeItForMe("adadShenase", adadShenase);
                step = IAP;
                handler.postDelayed(runnable, 500);
            }
            if (requestCode == 36478) {
                iapShenase = data.getExtras().getString("data");
                dataRegister.storeItForMe("iapShenase", iapShenase);
                step=ICON;
                handler.postDelayed(runnable,500);
            }
            if (requestCode == 71445) {
                // The submit child returns appDbId, and the flow then continues at ADAD.
                appDbId = data.getExtras().getString("appDbId");
                dataRegister.storeItForMe("appDbId", appDbId);
                step = ADAD;
                handler.postDelayed(runnable, 500);
            }
        }else {
            // finish leads to onDestroy, which removes any posted stage and deletes projectPath
            // because finished is still false. No result is set, so the caller gets
            // RESULT_CANCELED.
            canceled = true;
            finish();
        }

    }

    /**
     * Rewrites the extracted manifest in place: the package, versionCode and versionName from
     * appObject, the application label, the ADAD meta-data when hasAdad is true, and removal of
     * the payment permission when hasIap is false. It then replaces the hdpi launcher icon with
     * appPath's ic.png and copies the database again. A failure marks the build canceled, so
     * loadFinish ends it without RESULT_OK.
     */
    private void editManifest(String projectPath) {
        try {
            // The parser is not namespace-aware, so attributes are found by their prefixed names,
            // such as android:versionCode.
            String manifestPath=projectPath + "AndroidManifest.xml";
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = dbf.newDocumentBuilder();
            Document doc = docBuilder.parse(new File(manifestPath));
            //Manifist
            Node manifestNode=doc.getFirstChild();
            NamedNodeMap attr = manifestNode.getAttributes();
                Node nodeAttr = attr.getNamedItem("package");
                // The package, versionCode and versionName attributes must all exist in the
                // unpacked manifest, because each lookup is used without a null check.
                nodeAttr.setTextContent(appObject.getPackageName());
            Node versionAttr = attr.getNamedItem("android:versionCode");
            versionAttr.setTextContent(appObject.getVersionCode()+"");
            Node versionNameAttr = attr.getNamedItem("android:versionName");
            versionNameAttr.setTextContent(appObject.getVersionName());
            //Application

            Node applicationNode= doc.getElementsByTagName("application").item(0);
            Node labelNameAttr =applicationNode.getAttributes().getNamedItem("android:label");
            labelNameAttr.setTextContent(appObject.getName());

            //meta-data
            if(hasAdad) {
                // Every meta-data element needs an android:name. The one named AdadApiKey is
                // renamed to AdadToken, and its android:value is set to adadShenase.
                NodeList metaDataS = doc.getElementsByTagName("meta-data");
                for (int i = 0; i < metaDataS.getLength(); i++) {
                    Element metaDataItem = (Element) metaDataS.item(i);
                    NamedNodeMap metaAttrs = metaDataItem.getAttributes();
                    Node metaNameMeta = metaAttrs.getNamedItem("android:name");
                    if (metaNameMeta.getNodeValue().equals("AdadApiKey")) {
                        metaNameMeta.setNodeValue("AdadToken");
                        Node adadValueMeta =  metaAttrs.getNamedItem("android:value");
                        adadValueMeta.setNodeValue(adadShenase);
                    }
                }
            }
            if(!hasIap) {
                // Without iap, each uses-permission element carrying the payment permission name
                // is removed from its parent.
                NodeList metaDataS = doc.getElementsByTagName("uses-permission");
                for (int i = 0; i < metaDataS.getLength(); i++) {
                    Element metaDataItem = (Element) metaDataS.item(i);
                    NamedNodeMap permissionAttrs = metaDataItem.getAttributes();
                    Node metaNameMeta = permissionAttrs.getNamedItem("android:name");
                    if (metaNameMeta.getNodeValue().equals("com.farsitel.bazaar.permission.PAY_THROUGH_BAZAAR")) {
                        Node bazaarpermission=metaDataItem.getParentNode();
                        bazaarpermission.removeChild(metaDataItem);
                    }
                }
            }
                //save
                TransformerFactory transformerFactory = TransformerFactory.newInstance();
                Transformer transformer = transformerFactory.newTransformer();
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                StreamResult result = new StreamResult(new File(manifestPath));
                DOMSource source = new DOMSource(doc);
                transformer.transform(source, result);
            //icon
            MakeItReady.copyImagesWithResizing(new File(appPath + "ic.png"),new File(projectPath + "res/drawable-hdpi-v4/ic_launcher.png"));
            String assetsPath = projectPath + "assets/";
            // The database is copied again, overwriting the copy made in copyResources, so the
            // packaged file is the one in appPath at this point.
            copyDatabase(assetsPath);
            } catch (ParserConfigurationException | SAXException | TransformerException | IOException e) {
                e.printStackTrace();
                // Only canceled is set here. loadFinish still runs, and the runnable then finishes
                // without RESULT_OK.
                canceled = true;
            }
        }
}
