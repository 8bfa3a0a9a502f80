/*
 * Shows a full-screen activity that draws a centered confirmation dialog over a dimmed backdrop,
 * built entirely in code on AbsoluteLayout and sized from ScreenController. onCreate inflates the
 * root, initializes ScreenController, then adds each child and stacks it below the previous one
 * using earlier children's Y and measured heights, so the order of additions matters. Tapping the
 * continue label sets RESULT_OK before finishing; cancel and the backdrop finish without setting a
 * result, so the caller gets the default RESULT_CANCELED.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.build;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.lorlelia.appche.themes.bluxtheme.R;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.ScreenController;

import org.json.JSONObject;

public class ContactWarningComponent extends Activity {
    JSONObject jsonObject = null;
    /**
     * Root from the inflated layout; it fills the screen and acts as the tap-to-dismiss backdrop.
     */
    AbsoluteLayout viewRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // main view
        setContentView(R.layout.bluex);

        viewRoot = (AbsoluteLayout) findViewById(R.id.view_root);
        // The color string is ARGB, so alpha 0x88 gives semi-transparent black behind the dialog.
        viewRoot.setBackgroundColor(Color.parseColor("#88000000"));
        viewRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any tap that reaches the backdrop closes the activity without a result.
                finish();
            }
        });


        /**
         * Internal
         */
        ScreenController.init(this);

        // dialog
        AbsoluteLayout componentDialog = new AbsoluteLayout(this);
        // The child must be added before its layout params are edited, because getLayoutParams
        // stays null until a parent assigns default params.
        viewRoot.addView(componentDialog);
        // Every size below is scaled through ScreenController, which must already be initialized;
        // the dialog height is 670 units scaled to the screen height.
        componentDialog.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(670);
        // Width follows from height at about 0.99 to 1, so the aspect ratio is the same on every
        // screen.
        componentDialog.getLayoutParams().width = (int) (componentDialog.getLayoutParams().height * 0.989552238805970149253731343283582);
        // Centers the dialog with integer math; with a screen 1080 wide and a dialog 600 wide, x
        // is 540 - 300 = 240.
        componentDialog.setX(ScreenController.screenWidth / 2 - componentDialog.getLayoutParams().width / 2);
        componentDialog.setY(ScreenController.screenHeight / 2 - componentDialog.getLayoutParams().height / 2);
        componentDialog.setBackgroundResource(R.drawable.dialog_view_round);



        // page name
        TextView pageName = new TextView(this);
        pageName.setTextColor(Color.parseColor("#3e4447"));
        pageName.setGravity(Gravity.RIGHT);
        pageName.setText("یادآوری");
        pageName.setTypeface(LoadFonts.sansRegMain);
        pageName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenController.heightRatio*38);
        componentDialog.addView(pageName);
        pageName.measure(0, 0);
        // The title spans the dialog minus a 39-unit margin on each side, and the next line
        // centers it.
        pageName.getLayoutParams().width = componentDialog.getLayoutParams().width -
                (int) (2 * ScreenController.getFullHeightInRelation(39));
        pageName.setX(componentDialog.getLayoutParams().width / 2 - pageName.getLayoutParams().width / 2);
        pageName.setY(ScreenController.getFullHeightInRelation(40));

        // line 1
        RelativeLayout header1line1 = new RelativeLayout(this);
        header1line1.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(header1line1);
        header1line1.getLayoutParams().width = componentDialog.getLayoutParams().width;
        header1line1.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1);
        header1line1.setX(0);
        // The separator sits 40 units below the title's bottom edge.
        header1line1.setY(pageName.getY() + pageName.getMeasuredHeight() + ScreenController.getFullHeightInRelation(40));

        // notic text
        TextView noticText = new TextView(this);
        noticText.setTextColor(Color.parseColor("#525b62"));
        noticText.setGravity(Gravity.RIGHT);
        noticText.setText("اطلاع تماس زیر را تغییر ندادید، ادامه میدهید ؟");
        noticText.setTypeface(LoadFonts.sansRegMain);
        noticText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenController.heightRatio*34);
        componentDialog.addView(noticText);
        noticText.getLayoutParams().width = (int) (componentDialog.getLayoutParams().width -
                ScreenController.getFullHeightInRelation(39) * 2);
        // Measuring with AT_MOST at the set width lets the notice text wrap, so its measured
        // height includes every wrapped line and the icon below it is placed correctly.
        noticText.measure(View.MeasureSpec.makeMeasureSpec(noticText.getLayoutParams().width, View.MeasureSpec.AT_MOST), 0);
        noticText.setX(componentDialog.getLayoutParams().width / 2 - noticText.getLayoutParams().width / 2);
        noticText.setY(header1line1.getY() + ScreenController.getFullHeightInRelation(50));

        // notic icon image
        ImageView hc = new ImageView(this);
        hc.setImageResource(R.drawable.hc);
        componentDialog.addView(hc);
        // Both icon dimensions are scaled by height, which keeps its 500 by 174 proportions.
        hc.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(174);
        hc.getLayoutParams().width = (int) ScreenController.getFullHeightInRelation(500);
        hc.setX(componentDialog.getLayoutParams().width / 2 - hc.getLayoutParams().width / 2);
        hc.setY(noticText.getY() + noticText.getMeasuredHeight() + ScreenController.getFullHeightInRelation(50));


        // line 2
        RelativeLayout header1line2 = new RelativeLayout(this);
        header1line2.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(header1line2);
        header1line2.getLayoutParams().width = componentDialog.getLayoutParams().width;
        header1line2.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1);
        header1line2.setX(0);
        // Uses the icon's layout height rather than a measured height, since the icon is never
        // measured.
        header1line2.setY(hc.getY() + hc.getLayoutParams().height + ScreenController.getFullHeightInRelation(50));

        // continue text
        TextView done = new TextView(this);
        done.setTextColor(Color.parseColor("#2772b3"));
        done.setGravity(Gravity.RIGHT);
        done.setText("ادامه");
        done.setTypeface(LoadFonts.sansMed);
        done.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenController.heightRatio*36);
        componentDialog.addView(done);
        // The two buttons share one row, continue 51 units from the dialog's left edge and cancel
        // at 167 units.
        done.setX(ScreenController.getFullHeightInRelation(51));
        done.setY(header1line2.getY() + ScreenController.getFullHeightInRelation(50));

        // back text
        TextView cancel = new TextView(this);
        cancel.setTextColor(Color.parseColor("#2772b3"));
        cancel.setGravity(Gravity.RIGHT);
        cancel.setText("انصراف");
        cancel.setTypeface(LoadFonts.sansMed);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenController.heightRatio*36);
        componentDialog.addView(cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        cancel.setX(ScreenController.getFullHeightInRelation(167));
        cancel.setY(done.getY());


        /**
         * ForClicks
         */
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result intent carries no extras; only the RESULT_OK code tells the caller to
                // proceed.
                Intent output = new Intent();
                setResult(RESULT_OK, output);

                finish();
            }
        });
        // This empty listener consumes taps inside the dialog so they do not fall through to the
        // backdrop listener and close the activity.
        componentDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }
}
