/*
 * An activity that shows a dimmed, centered dialog with two rows for choosing a splash background,
 * a color row and a picture row, and returns the choice to its caller as JSON in the "data" extra.
 * onCreate builds every view by hand inside an AbsoluteLayout, scaling sizes through
 * ScreenController, which must be initialised before any size is computed. Tapping a row starts
 * another activity by implicit action with request code 15 (color) or 17 (picture).
 * onActivityResult wraps a color as {"type":"color"} and returns a pattern picture at once. A
 * gallery or web picture first goes through SplashCropComponent (request 956) and comes back as
 * {"type":"image"}.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.splash;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ir.lorlelia.appche.themes.bluxtheme.R;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.ScreenController;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseListOfSplashTypeComponent extends Activity {
    AbsoluteLayout viewRoot;
    ImageView emptyPic;
    private ImageView emptyPic2;
    private TextView typeSelectValue;
    private TextView typeSelectValue2;
    String type;
    String imageData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluex);
        viewRoot = findViewById(R.id.view_root);
        // Semi-transparent black over the whole root acts as the dim backdrop behind the dialog.
        viewRoot.setBackgroundColor(Color.parseColor("#88000000"));
        // Must run before the first getFullHeightInRelation call below, since every size and
        // position depends on the screen values it sets.
        ScreenController.init(this);

        final AbsoluteLayout componentDialog = new AbsoluteLayout(this);
        viewRoot.addView(componentDialog);
        // The height is scaled from 390 units, and the width is 1.7 times that height. For
        // example, a 600 px height gives a 1020 px width, and the dialog's x is screenWidth/2 -
        // 510.
        componentDialog.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(390);
        componentDialog.getLayoutParams().width = (int) (1.7 * componentDialog.getLayoutParams().height);
        componentDialog.setX(ScreenController.screenWidth / 2 - componentDialog.getLayoutParams().width / 2);
        componentDialog.setY(ScreenController.screenHeight / 2 - componentDialog.getLayoutParams().height / 2);
        componentDialog.setBackgroundResource(R.drawable.dialog_view_round);

        TextView pageName = new TextView(this);
        pageName.setTextColor(Color.parseColor("#3e4447"));
        pageName.setGravity(Gravity.RIGHT);
        pageName.setText("پس زمینه");
        pageName.setTypeface(LoadFonts.sansRegMain);
        pageName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38f * ScreenController.heightRatio);
        componentDialog.addView(pageName);
        // Measuring with zero (UNSPECIFIED) specs gives the text's natural size before layout;
        // headerLine's y below depends on getMeasuredHeight.
        pageName.measure(0, 0);
        // The title box leaves a 39-unit margin on each side and is centered, so its right gravity
        // puts the text against the right margin.
        pageName.getLayoutParams().width = componentDialog.getLayoutParams().width - (int) (2 * ScreenController.getFullHeightInRelation(39));
        pageName.setX(componentDialog.getLayoutParams().width / 2 - pageName.getLayoutParams().width / 2);
        pageName.setY(ScreenController.getFullHeightInRelation(35));

        AbsoluteLayout headerLine = new AbsoluteLayout(this);
        headerLine.setBackgroundColor(Color.parseColor("#f0f0f0"));
        componentDialog.addView(headerLine);
        headerLine.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(2);
        headerLine.getLayoutParams().width = componentDialog.getLayoutParams().width;
        headerLine.setX(0);
        // The divider sits 30 units below the bottom of the measured title.
        headerLine.setY(pageName.getY() + pageName.getMeasuredHeight() + ScreenController.getFullHeightInRelation(30));

        emptyPic = new ImageView(this);
        emptyPic.setImageResource(R.drawable.splash_color_type);
        componentDialog.addView(emptyPic);
        emptyPic.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(81);
        emptyPic.getLayoutParams().width = (int) ScreenController.getFullHeightInRelation(80);
        // The icon is right-aligned, with a 30-unit gap from the dialog's right edge.
        emptyPic.setX(componentDialog.getLayoutParams().width - ScreenController.getFullHeightInRelation(30) - emptyPic.getLayoutParams().width);
        emptyPic.setY(headerLine.getY() + ScreenController.getFullHeightInRelation(33));

        // An empty layer as tall as the icon and spanning the row between the 30-unit margins, so
        // that a tap anywhere along the row starts the color chooser.
        AbsoluteLayout emptyPicTouchPlace = new AbsoluteLayout(this);
        componentDialog.addView(emptyPicTouchPlace);
        emptyPicTouchPlace.getLayoutParams().height = emptyPic.getLayoutParams().height;
        emptyPicTouchPlace.getLayoutParams().width = (int) (componentDialog.getLayoutParams().width - 2 * ScreenController.getFullHeightInRelation(30));
        emptyPicTouchPlace.setX(ScreenController.getFullHeightInRelation(30));
        emptyPicTouchPlace.setY(emptyPic.getY());

        typeSelectValue = new TextView(this);
        typeSelectValue.setTextColor(Color.parseColor("#18222a"));
        typeSelectValue.setGravity(Gravity.RIGHT);
        typeSelectValue.setTypeface(LoadFonts.sansRegMain);
        typeSelectValue.setText("رنگ");
        typeSelectValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34f * ScreenController.heightRatio);
        componentDialog.addView(typeSelectValue);
        typeSelectValue.measure(0, 0);
        // The label ends 22 units left of the icon; its measured width is needed to place its left
        // edge.
        typeSelectValue.setX(emptyPic.getX() - ScreenController.getFullHeightInRelation(22) - typeSelectValue.getMeasuredWidth());
        // Centers the label vertically on the icon by subtracting half its measured height from
        // the icon's midline.
        typeSelectValue.setY(emptyPic.getY() + emptyPic.getLayoutParams().height / 2 - typeSelectValue.getMeasuredHeight() / 2);

        emptyPic2 = new ImageView(this);
        emptyPic2.setImageResource(R.drawable.splash_pic_type);
        componentDialog.addView(emptyPic2);
        emptyPic2.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(81);
        emptyPic2.getLayoutParams().width = (int) ScreenController.getFullHeightInRelation(80);
        emptyPic2.setX(componentDialog.getLayoutParams().width - ScreenController.getFullHeightInRelation(30) - emptyPic2.getLayoutParams().width);
        // The second row starts 33 units below the bottom of the first icon, with the same right
        // alignment.
        emptyPic2.setY(emptyPic.getY() + emptyPic.getLayoutParams().height + ScreenController.getFullHeightInRelation(33));

        AbsoluteLayout emptyPic2TouchPlace = new AbsoluteLayout(this);
        componentDialog.addView(emptyPic2TouchPlace);
        emptyPic2TouchPlace.getLayoutParams().height = emptyPic2.getLayoutParams().height;
        emptyPic2TouchPlace.getLayoutParams().width = (int) (componentDialog.getLayoutParams().width - 2 * ScreenController.getFullHeightInRelation(30));
        emptyPic2TouchPlace.setX(ScreenController.getFullHeightInRelation(30));
        emptyPic2TouchPlace.setY(emptyPic2.getY());

        typeSelectValue2 = new TextView(this);
        typeSelectValue2.setTextColor(Color.parseColor("#18222a"));
        typeSelectValue2.setGravity(Gravity.RIGHT);
        typeSelectValue2.setTypeface(LoadFonts.sansRegMain);
        typeSelectValue2.setText("تصویر");
        typeSelectValue2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34f * ScreenController.heightRatio);
        componentDialog.addView(typeSelectValue2);
        typeSelectValue2.measure(0, 0);
        typeSelectValue2.setX(emptyPic2.getX() - ScreenController.getFullHeightInRelation(22) - typeSelectValue2.getMeasuredWidth());
        typeSelectValue2.setY(emptyPic2.getY() + emptyPic2.getLayoutParams().height / 2 - typeSelectValue2.getMeasuredHeight() / 2);

        // swallows taps so they don't reach the root behind the dialog
        componentDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Asks the color chooser for a result under request code 15. The title is its only input,
        // passed as a JSON string in the "data" extra.
        emptyPicTouchPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonObject = new JSONObject();

                try {
                    jsonObject.put("title", "رنگ پس زمینه");
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                Intent i = new Intent();
                i.setAction("ir.lorlelia.appche.component.color_activity.ColorComponentActivity");
                i.putExtra("data" , jsonObject.toString());
                // This is an implicit intent, so an activity answering this action must be
                // installed; otherwise startActivityForResult throws ActivityNotFoundException.
                startActivityForResult(i , 15);
            }
        });

        // The picture chooser also gets "mode":"pattern" and replies under request code 17. Its
        // reply must carry "source", and for patterns "patternColor".
        emptyPic2TouchPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonObject = new JSONObject();

                try {
                    jsonObject.put("title", "تصویر پس زمینه");
                    jsonObject.put("mode", "pattern");
                } catch (JSONException e) {
                    e.printStackTrace();
                }




                Intent i = new Intent();
                i.setAction("ir.lorlelia.appche.component.choose_pic.ChoosePicComponent");
                i.putExtra("data" , jsonObject.toString());
                startActivityForResult(i ,17);

            }
        });


    }

    /**
     * Handles three request codes: 15 (color), 17 (picture) and 956 (crop). Each branch acts only
     * on RESULT_OK, so a cancelled child leaves this dialog open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chosen color string is passed through unchanged as "value".
        if (requestCode == 15 && resultCode == Activity.RESULT_OK) {


            String resultData = data.getExtras().getString("data");
            JSONObject jsonObjectResult = new JSONObject();
            try {
                jsonObjectResult.put("type" , "color");
                jsonObjectResult.put("value" , resultData );
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent output = new Intent();
            output.putExtra("data" , jsonObjectResult.toString());
            setResult(Activity.RESULT_OK , output);
            finish();

        }


        // 956 is the crop step started from the request-17 branch; whatever the crop activity
        // returns in "data" becomes an image value.
        if(requestCode == 956 && resultCode == Activity.RESULT_OK){
            String resultData = data.getExtras().getString("data");

            JSONObject jsonObjectResult = new JSONObject();
            try {
                jsonObjectResult.put("type" , "image");
                jsonObjectResult.put("value" , resultData );
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent output = new Intent();
            output.putExtra("data" , jsonObjectResult.toString());
            setResult(Activity.RESULT_OK , output);
            finish();
        }


        // Picture results split by "source": "gallery" or "web" means a real image that still
        // needs cropping, and any other source is treated as a pattern.
        if (requestCode == 17 && resultCode == Activity.RESULT_OK) {


            String resultData = data.getExtras().getString("data");
            String picSource = data.getExtras().getString("source");

            boolean isPattern = false;

            JSONObject jsonObjectResult = new JSONObject();
            try {

                if (picSource.equals("gallery") || picSource.equals("web")) {
                    jsonObjectResult.put("type", "image");
                } else {
                    jsonObjectResult.put("type", "pattern");
                    // Only pattern results carry a pattern color, copied from the child's extras.
                    jsonObjectResult.put("patternColor" , data.getExtras().getString("patternColor"));
                    isPattern = true;
                }

                jsonObjectResult.put("value", resultData);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A pattern result finishes here. For an image, jsonObjectResult is not used; the raw
            // "data" value goes to the crop activity as "source". For example, source "gallery"
            // with data "X" starts the crop step with "X", and if that step returns "Y", the
            // caller receives {"type":"image","value":"Y"}.
            if(isPattern){
                Intent output = new Intent();
                output.putExtra("data" , jsonObjectResult.toString());
                setResult(Activity.RESULT_OK , output);
                finish();
            }else{

                Intent intent = new Intent(this , SplashCropComponent.class);
                intent.putExtra("source" , resultData);
                startActivityForResult(intent , 956);
            }

        }


    }
}
