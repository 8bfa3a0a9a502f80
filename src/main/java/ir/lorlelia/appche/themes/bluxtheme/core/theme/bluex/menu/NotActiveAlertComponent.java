/*
 * Shows a modal notice as its own activity: onCreate fills a dimmed root with a centered card in
 * absolute coordinates. It stacks a title, a divider, the notice text, a second divider and a
 * button row, each placed from the measured size and position of the view above it. All sizes come
 * from ScreenController after its init call. The visible button and the back key both finish with
 * RESULT_OK and echo the caller's selectedPageIndex; the button also stores a DemoAlertData entry
 * when the starting intent carried iap=true.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.menu;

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
import ir.lorlelia.appche.themes.bluxtheme.core.utils.TextViewEx;

public class NotActiveAlertComponent extends Activity {
    AbsoluteLayout viewRoot;
    ImageView emptyPic;
    /**
     * Set from the starting intent's "iap" extra, false when that extra is absent; only the done
     * button's listener reads it.
     */
    boolean iap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluex);
        viewRoot = findViewById(R.id.view_root);
        iap = getIntent().getBooleanExtra("iap", false);

        // Alpha 0x88 on black gives a semi-transparent fill around the card, which itself gets an
        // opaque rounded drawable.
        viewRoot.setBackgroundColor(Color.parseColor("#88000000"));

        // Called before any screenWidth, screenHeight, heightRatio or getFullHeightInRelation
        // value is read below.
        ScreenController.init(this);


        final AbsoluteLayout componentDialog = new AbsoluteLayout(this);
        viewRoot.addView(componentDialog);
        componentDialog.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(810);
        // Width keeps a fixed 663:810 ratio to the height, so an 810 px tall card is about 663 px
        // wide (810 × 0.8185 ≈ 663).
        componentDialog.getLayoutParams().width = (int) (componentDialog.getLayoutParams().height * 0.8185185185185185);
        // Centers the card with integer division: for screenWidth 1080 and width 663, x is 540 -
        // 331 = 209; y is centered the same way from screenHeight.
        componentDialog.setX(ScreenController.screenWidth / 2 - componentDialog.getLayoutParams().width / 2);
        componentDialog.setY(ScreenController.screenHeight / 2 - componentDialog.getLayoutParams().height / 2);
        componentDialog.setBackgroundResource(R.drawable.dialog_view_round);


        TextView pageName = new TextView(this);
        pageName.setTextColor(Color.parseColor("#3e4447"));
        pageName.setGravity(Gravity.RIGHT);
        pageName.setText("توجه");
        pageName.setTypeface(LoadFonts.sansRegMain);
        pageName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38 * ScreenController.heightRatio);
        componentDialog.addView(pageName);
        // measure(0, 0) is an unspecified measure that gives the title's natural height right
        // away, before any layout pass, so the divider below can be placed under it.
        pageName.measure(0, 0);
        // The text spans the card minus a getFullHeightInRelation(39) margin on each side and is
        // then centered horizontally.
        pageName.getLayoutParams().width = componentDialog.getLayoutParams().width - (int) (ScreenController.getFullHeightInRelation(39) * 2);
        pageName.setX(componentDialog.getLayoutParams().width / 2 - pageName.getLayoutParams().width / 2);
        pageName.setY(ScreenController.getFullHeightInRelation(40));

        RelativeLayout header1line1 = new RelativeLayout(this);
        header1line1.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(header1line1);
        header1line1.getLayoutParams().width = componentDialog.getLayoutParams().width;
        header1line1.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1);
        header1line1.setX(0);
        header1line1.setY(pageName.getY() + pageName.getMeasuredHeight() + ScreenController.getFullHeightInRelation(40));


        TextViewEx noticText = new TextViewEx(this);
        noticText.setTextColor(Color.parseColor("#525b62"));
        noticText.setGravity(Gravity.RIGHT);
        noticText.setText("پرداخت درون برنامه ای در حالت ساخت رایگان فعال نخواهد بود.", true);
        noticText.setTypeface(LoadFonts.sansRegMain);
        noticText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34 * ScreenController.heightRatio);
        componentDialog.addView(noticText);
        noticText.getLayoutParams().width = (int) (componentDialog.getLayoutParams().width - ScreenController.getFullHeightInRelation(39) * 2);
        // Measured with its width as an AT_MOST bound, so getMeasuredHeight counts the wrapped
        // lines and the second divider lands below the whole notice.
        noticText.measure(View.MeasureSpec.makeMeasureSpec(noticText.getLayoutParams().width, View.MeasureSpec.AT_MOST), 0);
        noticText.setX(componentDialog.getLayoutParams().width / 2 - noticText.getLayoutParams().width / 2);
        noticText.setY(header1line1.getY() + ScreenController.getFullHeightInRelation(20));


        RelativeLayout header1line2 = new RelativeLayout(this);
        header1line2.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(header1line2);
        header1line2.getLayoutParams().width = componentDialog.getLayoutParams().width;
        header1line2.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1);
        header1line2.setX(0);
        // Placed getFullHeightInRelation(50) below the notice's measured bottom, which sets the
        // gap above the button row.
        header1line2.setY(noticText.getY() + noticText.getMeasuredHeight() + ScreenController.getFullHeightInRelation(50));


        TextView done = new TextView(this);
        done.setTextColor(Color.parseColor("#2772b3"));
        done.setGravity(Gravity.RIGHT);
        done.setText("باشه");
        done.setTypeface(LoadFonts.sansMed);
        componentDialog.addView(done);
        done.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * ScreenController.heightRatio);
        // Done is anchored near the card's left edge; its y is getFullHeightInRelation(40) under
        // the second divider.
        done.setX(ScreenController.getFullHeightInRelation(51));
        done.setY(header1line2.getY() + ScreenController.getFullHeightInRelation(40));

        TextView cancel = new TextView(this);
        cancel.setTextColor(Color.parseColor("#2772b3"));
        cancel.setGravity(Gravity.RIGHT);
        cancel.setText("انصراف");
        cancel.setTypeface(LoadFonts.sansMed);
        // Hidden and given no layout space; if shown, it would sit to the right of done on the
        // same row and finish without setResult, leaving the caller the default cancelled result.
        cancel.setVisibility(View.GONE);
        componentDialog.addView(cancel);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * ScreenController.heightRatio);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        cancel.setX(ScreenController.getFullHeightInRelation(167));
        cancel.setY(done.getY());

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DemoAlertData is written only when the caller passed iap=true; the result below
                // is set either way.
                if (iap)
                    DemoAlertData.storeDemoAlert(NotActiveAlertComponent.this);
                Intent output = new Intent();
                // Bundle.getInt returns 0 when the caller supplied no selectedPageIndex.
                output.putExtra("selectedPageIndex", getIntent().getExtras().getInt("selectedPageIndex"));
                NotActiveAlertComponent.this.setResult(RESULT_OK, output);
                finish();
            }
        });

        // Swallow taps on the dialog body so they don't reach the background
        componentDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent output = new Intent();
        output.putExtra("selectedPageIndex", getIntent().getExtras().getInt("selectedPageIndex"));
        setResult(RESULT_OK, output);
        finish();
    }
}
