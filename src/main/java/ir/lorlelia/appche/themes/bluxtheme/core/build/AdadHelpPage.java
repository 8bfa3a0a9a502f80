/*
 * Builds a scrollable help dialog in code on top of the root layout: a title and divider, then a
 * scroll area of captions and screenshots with one tappable link, then a footer divider and a
 * cancel label that closes the activity. Every size, offset and text size is scaled through
 * ScreenController. Each view is added first and only then sized and placed with setX and setY.
 * Vertical positions chain, each item's Y being the previous item's Y plus its height plus a gap.
 * An animated hint over the scroll area disappears on the first scroll.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.build;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import ir.lorlelia.appche.themes.bluxtheme.R;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.ScreenController;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.ViewUtils;

/**
 * Activity whose only field is the root container; every other view is a local that lives on in
 * the view tree after onCreate returns.
 */
public class AdadHelpPage extends Activity {

    /**
     * Root container from the bluex layout; the cast means view_root has to be an AbsoluteLayout,
     * or onCreate fails with a ClassCastException.
     */
    AbsoluteLayout viewRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluex);

        // Fills the static typefaces, such as sansRegMain, that every TextView below reads, so it
        // runs before any text is styled.
        LoadFonts.loadFont(this);

        viewRoot = (AbsoluteLayout) findViewById(R.id.view_root);

        // Runs before any ScreenController size, ratio or screen dimension is read below, since
        // every position in this method comes from those values.
        ScreenController.init(this);

        AbsoluteLayout componentDialog = new AbsoluteLayout(this);
        // Added before sizing because getLayoutParams() is null until a view has a parent; every
        // view below keeps this add-then-size order.
        viewRoot.addView(componentDialog);
        componentDialog.getLayoutParams().height = (int)ScreenController.getFullHeightInRelation(1030);
        // Width follows height at a fixed ratio, so the dialog keeps its shape on any screen; a
        // 1030 px height gives a width of roughly 663 px.
        componentDialog.getLayoutParams().width = (int)( componentDialog.getLayoutParams().height * 0.6436893203883495 );
        componentDialog.setX(ScreenController.screenWidth/2-componentDialog.getLayoutParams().width/2);
        // Centered with integer division; on a 1080 px wide screen a 663 px dialog gets X = 540 -
        // 331 = 209.
        componentDialog.setY(ScreenController.screenHeight/2-componentDialog.getLayoutParams().height/2);
        componentDialog.setBackgroundResource(R.drawable.dialog_view_round);

        TextView pageName = new TextView(this);
        pageName.setTextColor(Color.parseColor("#3e4447"));
        pageName.setGravity(Gravity.RIGHT);
        pageName.setText("راهنمای دریافت شناسه عدد");
        pageName.setTypeface(LoadFonts.sansRegMain);
        pageName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenController.heightRatio*38f);
        componentDialog.addView(pageName);
        // measure(0, 0) passes UNSPECIFIED specs, so getMeasuredHeight gives an unwrapped height
        // that places the divider below, and it is taken before the width is narrowed.
        pageName.measure(0, 0);
        pageName.getLayoutParams().width = componentDialog.getLayoutParams().width-(int)(ScreenController.getFullHeightInRelation(39)*2f);
        // Title width is the dialog width minus 39 units per side, then centered; a 663 px dialog
        // with a 585 px title gives X = 331 - 292 = 39.
        pageName.setX(componentDialog.getLayoutParams().width/2-pageName.getLayoutParams().width/2);
        pageName.setY(ScreenController.getFullHeightInRelation(40));

        AbsoluteLayout header1line1 = new AbsoluteLayout(this);
        header1line1.setBackgroundColor(Color.parseColor("#f0f0f0"));
        componentDialog.addView(header1line1);
        header1line1.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(2);
        header1line1.getLayoutParams().width = componentDialog.getLayoutParams().width;
        header1line1.setX(0);
        // Divider sits 40 units below the title's measured bottom; the scroll area's Y is taken
        // from it, so moving it shifts everything beneath.
        header1line1.setY(pageName.getY()+pageName.getMeasuredHeight()+ScreenController.getFullHeightInRelation(40));

        ScrollView scrollView = new ScrollView(this);
        scrollView.setScrollbarFadingEnabled(true);
        ViewUtils.setScrollbarColor(this, scrollView);//custom scroll bar color
        componentDialog.addView(scrollView);
        // Scroll area is 10 units narrower than the dialog and a fixed 700 units tall; the hint
        // and the footer divider are placed from these two values.
        scrollView.getLayoutParams().width = (int) (componentDialog.getLayoutParams().width - ScreenController.getFullHeightInRelation(10));
        scrollView.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(700);
        scrollView.setX(0);
        scrollView.setY(header1line1.getY()+ScreenController.getFullHeightInRelation(5));

        String path = "file:///android_asset/";
        path+= "scroll_down6.gif";

        final ImageView scrollHelp = new ImageView(this);
        // Glide loads the animated asset into the hint view asynchronously; the android_asset URI
        // reads it from the APK's assets folder.
        Glide.with(this).load(Uri.parse(path)).into(scrollHelp);

        componentDialog.addView(scrollHelp);
        scrollHelp.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation( 42 );
        scrollHelp.getLayoutParams().width  = (int) ScreenController.getFullHeightInRelation( 27 );
        // The hint sits in the scroll area's bottom-right corner, 45 units in from its right edge
        // and 10 units above its bottom; being added after the scroll view, it draws on top of it.
        scrollHelp.setX(scrollView.getLayoutParams().width - ScreenController.getFullHeightInRelation( 45 )-scrollHelp.getLayoutParams().width);
        scrollHelp.setY(scrollView.getY()+scrollView.getLayoutParams().height-ScreenController.getFullHeightInRelation( 10 ) - scrollHelp.getLayoutParams().height);

        // The listener sits on the window's shared ViewTreeObserver, so any scroll change in the
        // view tree hides the hint, and GONE is never reverted while this activity lives.
        scrollView.getViewTreeObserver().addOnScrollChangedListener( new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                scrollHelp.setVisibility(View.GONE);
            }
        });

        // ScrollView accepts one direct child, so this wrapper holds scrollRoot; its height is not
        // set and follows its content.
        AbsoluteLayout fakeLayout = new AbsoluteLayout( this );
        scrollView.addView(fakeLayout);
        // Set to the full screen width, wider than the scroll area; items inside are positioned
        // against the dialog width, not this one.
        fakeLayout.getLayoutParams().width = ScreenController.screenWidth;
        fakeLayout.setX(0);
        fakeLayout.setY(0);

        // Holds every step; item X and Y values below are relative to it, and its fixed height at
        // the end decides how far the area can scroll.
        AbsoluteLayout scrollRoot = new AbsoluteLayout( this );
        fakeLayout.addView(scrollRoot);
        scrollRoot.getLayoutParams().width = ScreenController.screenWidth;
        scrollRoot.setX(0);
        scrollRoot.setY(0);

        TextView desc = new TextView(this);
        desc.setTextColor(Color.parseColor("#4c565f"));
        desc.setGravity(Gravity.RIGHT);
        desc.setText("ابتدا وارد سایت زیر شوید");
        desc.setTypeface(LoadFonts.sansRegMain);
        desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenController.heightRatio*34f);
        scrollRoot.addView(desc);
        // Captions share one width, the dialog width minus 47 units per side, matching their
        // 47-unit left X.
        desc.getLayoutParams().width = (int) (componentDialog.getLayoutParams().width-ScreenController.getFullHeightInRelation(47)*2f);
        // AT_MOST at that width makes getMeasuredHeight include wrapped lines; the next item's Y
        // uses it, and without this call it would be zero and items would overlap.
        desc.measure(View.MeasureSpec.makeMeasureSpec(desc.getLayoutParams().width, View.MeasureSpec.AT_MOST), 0);
        desc.setX(ScreenController.getFullHeightInRelation(47));
        desc.setY(ScreenController.getFullHeightInRelation(50));

        final TextView siteUrl = new TextView(this);
        siteUrl.setTextColor(Color.parseColor("#3f8ac1"));
        siteUrl.setGravity(Gravity.RIGHT);
        siteUrl.setText("https://adad.ir/login/");
        siteUrl.setTypeface(LoadFonts.roboReg);
        siteUrl.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenController.heightRatio*30f);
        scrollRoot.addView(siteUrl);
        // Measured unconstrained because the link keeps its wrap-content width; only its height is
        // needed to place the next caption.
        siteUrl.measure(0, 0);
        siteUrl.setX(ScreenController.getFullHeightInRelation(47));
        siteUrl.setY(desc.getY()+desc.getMeasuredHeight()+ScreenController.getFullHeightInRelation(20));
        siteUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The destination is read from the view's own text at click time, so changing
                // setText above changes where the tap leads.
                String url = siteUrl.getText().toString();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                // Hands the URI to whatever app handles ACTION_VIEW for it, leaving this screen on
                // the back stack.
                startActivity(i);
            }
        });

        TextView desc2 = new TextView(this);
        desc2.setTextColor(Color.parseColor("#4c565f"));
        desc2.setGravity(Gravity.RIGHT);
        desc2.setText("از طریق یکی از اکانت های زیر لاگین کنید");
        desc2.setTypeface(LoadFonts.sansRegMain);
        desc2.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenController.heightRatio*34f);
        scrollRoot.addView(desc2);
        desc2.getLayoutParams().width = (int) (componentDialog.getLayoutParams().width-ScreenController.getFullHeightInRelation(47)*2f);
        desc2.measure(View.MeasureSpec.makeMeasureSpec(desc2.getLayoutParams().width, View.MeasureSpec.AT_MOST), 0);
        desc2.setX(ScreenController.getFullHeightInRelation(47));
        // Every later step repeats this chain: the previous item's bottom plus a 50-unit gap.
        desc2.setY(siteUrl.getY()+siteUrl.getMeasuredHeight()+ScreenController.getFullHeightInRelation(50));

        ImageView ha1 = new ImageView(this);
        ha1.setImageResource(R.drawable.ha1);
        scrollRoot.addView(ha1);
        ha1.getLayoutParams().height = (int)ScreenController.getFullHeightInRelation(410);
        ha1.getLayoutParams().width = (int)ScreenController.getFullHeightInRelation(314);
        // Screenshots are centered on the dialog width and given fixed scaled box sizes.
        ha1.setX(componentDialog.getLayoutParams().width/2-ha1.getLayoutParams().width/2);
        ha1.setY(desc2.getY()+desc2.getMeasuredHeight()+ScreenController.getFullHeightInRelation(50));

        TextView desc3 = new TextView(this);
        desc3.setTextColor(Color.parseColor("#4c565f"));
        desc3.setGravity(Gravity.RIGHT);
        desc3.setText("پس از وارد شدن بر روی رسانه های من کلیک کنید");
        desc3.setTypeface(LoadFonts.sansRegMain);
        desc3.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenController.heightRatio*34f);
        scrollRoot.addView(desc3);
        desc3.getLayoutParams().width = (int) (componentDialog.getLayoutParams().width-ScreenController.getFullHeightInRelation(47)*2f);
        desc3.measure(View.MeasureSpec.makeMeasureSpec(desc3.getLayoutParams().width, View.MeasureSpec.AT_MOST), 0);
        desc3.setX(ScreenController.getFullHeightInRelation(47));
        // Image bottoms use the assigned layout height because images are never measured here;
        // captions use getMeasuredHeight instead.
        desc3.setY(ha1.getY()+ha1.getLayoutParams().height+ScreenController.getFullHeightInRelation(50));

        ImageView ha2 = new ImageView(this);
        ha2.setImageResource(R.drawable.ha2);
        scrollRoot.addView(ha2);
        ha2.getLayoutParams().height = (int)ScreenController.getFullHeightInRelation(472);
        ha2.getLayoutParams().width = (int)ScreenController.getFullHeightInRelation(419);
        ha2.setX(componentDialog.getLayoutParams().width/2-ha2.getLayoutParams().width/2);
        ha2.setY(desc3.getY()+desc3.getMeasuredHeight()+ScreenController.getFullHeightInRelation(50));

        TextView desc4 = new TextView(this);
        desc4.setTextColor(Color.parseColor("#4c565f"));
        desc4.setGravity(Gravity.RIGHT);
        desc4.setText("بر روی دکمه رسانه ی جدید کلیک کنید");
        desc4.setTypeface(LoadFonts.sansRegMain);
        desc4.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenController.heightRatio*34f);
        scrollRoot.addView(desc4);
        desc4.getLayoutParams().width = (int) (componentDialog.getLayoutParams().width-ScreenController.getFullHeightInRelation(47)*2f);
        desc4.measure(View.MeasureSpec.makeMeasureSpec(desc4.getLayoutParams().width, View.MeasureSpec.AT_MOST), 0);
        desc4.setX(ScreenController.getFullHeightInRelation(47));
        desc4.setY(ha2.getY()+ha2.getLayoutParams().height+ScreenController.getFullHeightInRelation(50));

        ImageView ha3 = new ImageView(this);
        ha3.setImageResource(R.drawable.ha3);
        scrollRoot.addView(ha3);
        ha3.getLayoutParams().height = (int)ScreenController.getFullHeightInRelation(191);
        ha3.getLayoutParams().width = (int)ScreenController.getFullHeightInRelation(459);
        ha3.setX(componentDialog.getLayoutParams().width/2-ha3.getLayoutParams().width/2);
        ha3.setY(desc4.getY()+desc4.getMeasuredHeight()+ScreenController.getFullHeightInRelation(50));

        TextView desc5 = new TextView(this);
        desc5.setTextColor(Color.parseColor("#4c565f"));
        desc5.setGravity(Gravity.RIGHT);
        desc5.setText("نوع رسانه را اندروید و قسمت نام بسته ی برنامه ی شما را مطابق تصویر با مقدار نمایش داده شده در صفحه قبل پر کنید");
        desc5.setTypeface(LoadFonts.sansRegMain);
        desc5.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenController.heightRatio*34f);
        scrollRoot.addView(desc5);
        desc5.getLayoutParams().width = (int) (componentDialog.getLayoutParams().width-ScreenController.getFullHeightInRelation(47)*2f);
        desc5.measure(View.MeasureSpec.makeMeasureSpec(desc5.getLayoutParams().width, View.MeasureSpec.AT_MOST), 0);
        desc5.setX(ScreenController.getFullHeightInRelation(47));
        desc5.setY(ha3.getY()+ha3.getLayoutParams().height+ScreenController.getFullHeightInRelation(50));

        ImageView ha4 = new ImageView(this);
        ha4.setImageResource(R.drawable.ha4);
        scrollRoot.addView(ha4);
        ha4.getLayoutParams().height = (int)ScreenController.getFullHeightInRelation(628);
        ha4.getLayoutParams().width = (int)ScreenController.getFullHeightInRelation(469);
        ha4.setX(componentDialog.getLayoutParams().width/2-ha4.getLayoutParams().width/2);
        ha4.setY(desc5.getY()+desc5.getMeasuredHeight()+ScreenController.getFullHeightInRelation(50));

        TextView desc6 = new TextView(this);
        desc6.setTextColor(Color.parseColor("#4c565f"));
        desc6.setGravity(Gravity.RIGHT);
        desc6.setText("با مشاهده پیام زیر بر روی \"اینجا\" کلیک کنید");
        desc6.setTypeface(LoadFonts.sansRegMain);
        desc6.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenController.heightRatio*34f);
        scrollRoot.addView(desc6);
        desc6.getLayoutParams().width = (int) (componentDialog.getLayoutParams().width-ScreenController.getFullHeightInRelation(47)*2f);
        desc6.measure(View.MeasureSpec.makeMeasureSpec(desc6.getLayoutParams().width, View.MeasureSpec.AT_MOST), 0);
        desc6.setX(ScreenController.getFullHeightInRelation(47));
        desc6.setY(ha4.getY()+ha4.getLayoutParams().height+ScreenController.getFullHeightInRelation(50));

        ImageView ha5 = new ImageView(this);
        ha5.setImageResource(R.drawable.ha5);
        scrollRoot.addView(ha5);
        ha5.getLayoutParams().height = (int)ScreenController.getFullHeightInRelation(236);
        ha5.getLayoutParams().width = (int)ScreenController.getFullHeightInRelation(468);
        ha5.setX(componentDialog.getLayoutParams().width/2-ha5.getLayoutParams().width/2);
        ha5.setY(desc6.getY()+desc6.getMeasuredHeight()+ScreenController.getFullHeightInRelation(50));

        TextView desc7 = new TextView(this);
        desc7.setTextColor(Color.parseColor("#4c565f"));
        desc7.setGravity(Gravity.RIGHT);
        desc7.setText("تبریک! شناسه ای که دریافت کردید را در بخش قبلی قرار دهید و تمام!");
        desc7.setTypeface(LoadFonts.sansRegMain);
        desc7.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenController.heightRatio*34f);
        scrollRoot.addView(desc7);
        desc7.getLayoutParams().width = (int) (componentDialog.getLayoutParams().width-ScreenController.getFullHeightInRelation(47)*2f);
        desc7.measure(View.MeasureSpec.makeMeasureSpec(desc7.getLayoutParams().width, View.MeasureSpec.AT_MOST), 0);
        desc7.setX(ScreenController.getFullHeightInRelation(47));
        desc7.setY(ha5.getY()+ha5.getLayoutParams().height+ScreenController.getFullHeightInRelation(50));

        ImageView ha6 = new ImageView(this);
        ha6.setImageResource(R.drawable.ha6);
        scrollRoot.addView(ha6);
        ha6.getLayoutParams().height = (int)ScreenController.getFullHeightInRelation(389);
        ha6.getLayoutParams().width = (int)ScreenController.getFullHeightInRelation(493);
        ha6.setX(componentDialog.getLayoutParams().width/2-ha6.getLayoutParams().width/2);
        ha6.setY(desc7.getY()+desc7.getMeasuredHeight()+ScreenController.getFullHeightInRelation(50));
        // Scroll extent is a fixed 3700 units, not the sum of the items above; adding or enlarging
        // steps needs this raised or the lowest content cannot scroll into view.
        scrollRoot.getLayoutParams().height = (int)ScreenController.getFullHeightInRelation(3700);

        RelativeLayout header1line3 = new RelativeLayout( this );
        header1line3.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView( header1line3 );
        header1line3.getLayoutParams().width = componentDialog.getLayoutParams().width;
        header1line3.getLayoutParams().height = (int)ScreenController.getFullHeightInRelation(1);
        header1line3.setX(0);
        // Footer divider sits 50 units below the scroll area's bottom edge, outside the scrolling
        // content.
        header1line3.setY(scrollView.getY()+scrollView.getLayoutParams().height+ScreenController.getFullHeightInRelation(50) );

        TextView cancel = new TextView(this);
        cancel.setTextColor(Color.parseColor("#2772b3"));
        cancel.setGravity(Gravity.RIGHT);
        cancel.setText("انصراف");
        cancel.setTypeface(LoadFonts.sansMed);
        componentDialog.addView(cancel);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenController.heightRatio*36f);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only this activity, returning to whatever screen started it.
                finish();
            }
        });
        // Cancel is pinned 51 units from the dialog's left edge and 50 units under the footer
        // divider; it is never measured, so nothing depends on its size.
        cancel.setX(ScreenController.getFullHeightInRelation(51));
        cancel.setY(header1line3.getY()+ScreenController.getFullHeightInRelation(50));

    }
}
