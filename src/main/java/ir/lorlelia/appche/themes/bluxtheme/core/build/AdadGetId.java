/*
 * Builds a dialog-like panel entirely in code on top of the layout loaded from resources, shows a
 * package name from the launching intent read-only, and collects an identifier for it. Every child
 * of the panel is placed absolutely: its Y comes from the Y of the element above plus that
 * element's height and a gap scaled by ScreenController, so the order of construction matters. An
 * optional "adadShenase" extra prefills the identifier field. The confirm label returns the
 * entered text under "data" with RESULT_OK, the cancel label closes without a result, and the help
 * link opens AdadHelpPage.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.build;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.lorlelia.appche.themes.bluxtheme.R;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.ScreenController;

/**
 * Activity whose whole interface is built in onCreate; it keeps no state besides the root
 * container and the views captured by its listeners.
 */
public class AdadGetId extends Activity {

    /**
     * Container from R.layout.bluex that receives the panel; it is only valid after setContentView
     * has run.
     */
    AbsoluteLayout viewRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluex);
        // Runs before any setTypeface call below that reads fonts from LoadFonts.
        LoadFonts.loadFont(this);

        viewRoot = findViewById(R.id.view_root);

        // Must run before any use of ScreenController's screen sizes, heightRatio or
        // getFullHeightInRelation, since every size and position below comes from them.
        ScreenController.init(this);

        final AbsoluteLayout componentDialog = new AbsoluteLayout(AdadGetId.this);
        // The panel is added before its size is set because getLayoutParams() only returns a
        // usable object once the view has been added to a parent.
        viewRoot.addView(componentDialog);
        componentDialog.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1000);
        // Width follows from height with a fixed aspect factor, so a height of 1000 px gives a
        // width of 663 px.
        componentDialog.getLayoutParams().width = (int) (componentDialog.getLayoutParams().height * 0.663);
        // Centres the panel with integer halves, e.g. screenWidth 1080 and width 663 give X = 540
        // - 331 = 209.
        componentDialog.setX(ScreenController.screenWidth/2 - componentDialog.getLayoutParams().width/2);
        componentDialog.setY(ScreenController.screenHeight/2 - componentDialog.getLayoutParams().height/2 );
        componentDialog.setBackgroundResource(R.drawable.dialog_view_round);

        final TextView pageName = new TextView(this);
        pageName.setTextColor(Color.parseColor("#3e4447"));
        pageName.setGravity(Gravity.RIGHT);
        pageName.setText("شناسه تبلیغات عدد");
        pageName.setTypeface(LoadFonts.sansRegMain);
        pageName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38*ScreenController.heightRatio);
        componentDialog.addView(pageName);
        // measure(0,0) measures with no size limits, so getMeasuredHeight gives the natural
        // single-line height used to place the header line below.
        pageName.measure(0,0);
        // The width is set after measuring and no new measure follows, so only the earlier
        // measured height is used; the title is inset by 39 scaled units on each side and centred.
        pageName.getLayoutParams().width = componentDialog.getLayoutParams().width-(int)(2*ScreenController.getFullHeightInRelation(39));
        pageName.setX(componentDialog.getLayoutParams().width/2 - pageName.getLayoutParams().width/2);
        pageName.setY(ScreenController.getFullHeightInRelation(40));



        AbsoluteLayout headerLine = new AbsoluteLayout(AdadGetId.this);
        headerLine.setBackgroundColor(Color.parseColor("#f0f0f0"));
        componentDialog.addView(headerLine);
        headerLine.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(2);
        headerLine.getLayoutParams().width = componentDialog.getLayoutParams().width;
        headerLine.setX(0);
        headerLine.setY(pageName.getY() + pageName.getMeasuredHeight()+ScreenController.getFullHeightInRelation(40));

        final TextView desc = new TextView(this);
        desc.setTextColor(Color.parseColor("#4c565f"));
        desc.setGravity(Gravity.RIGHT);
        desc.setText("شما مایل به استفاده از تبلیغات عدد در برنامه خود هستید و برای این کار باید شناسه عدد را تهیه کنید.");
        desc.setTypeface(LoadFonts.sansRegMain);
        desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34*ScreenController.heightRatio);
        componentDialog.addView(desc);
        desc.getLayoutParams().width = (int)(componentDialog.getLayoutParams().width - (2*ScreenController.getFullHeightInRelation(47)));
        // Measuring with AT_MOST at the assigned width makes the measured height reflect the
        // wrapped lines, which the help link below depends on; a single-line measure would make
        // the link overlap the text.
        desc.measure(MeasureSpec.makeMeasureSpec(desc.getLayoutParams().width, MeasureSpec.AT_MOST), 0);
        desc.setX( ScreenController.getFullHeightInRelation(47));
        desc.setY(headerLine.getY()+ScreenController.getFullHeightInRelation(50));

        final TextView adadHelp = new TextView(this);
        adadHelp.setTextColor(Color.parseColor("#3f8ac1"));
        adadHelp.setGravity(Gravity.RIGHT);
        adadHelp.setText("( راهنمای دریافت شناسه عدد )");
        adadHelp.setTypeface(LoadFonts.sansRegMain);
        adadHelp.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34*ScreenController.heightRatio);
        componentDialog.addView(adadHelp);
        adadHelp.measure(0,0);
        // Right-aligns the link: X = panel width minus its measured width minus a 47-unit margin,
        // the same formula used by the field titles below.
        adadHelp.setX( componentDialog.getLayoutParams().width - adadHelp.getMeasuredWidth() - ScreenController.getFullHeightInRelation(47));
        adadHelp.setY(desc.getY() + desc.getMeasuredHeight() + ScreenController.getFullHeightInRelation(20));
        adadHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AdadGetId.this,AdadHelpPage.class);
                startActivity(intent);
            }
        });



        AbsoluteLayout minLine = new AbsoluteLayout(AdadGetId.this);
        minLine.setBackgroundColor(Color.parseColor("#f0f0f0"));
        componentDialog.addView(minLine);
        minLine.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(2);
        // The middle divider is inset by 27 scaled units on each side rather than spanning the
        // full panel like the header line.
        minLine.getLayoutParams().width = (int) (componentDialog.getLayoutParams().width - 2*ScreenController.getFullHeightInRelation(27));
        minLine.setX(ScreenController.getFullHeightInRelation(27));
        minLine.setY(adadHelp.getY() + adadHelp.getMeasuredHeight()+ScreenController.getFullHeightInRelation(40));

        final TextView packageTitle = new TextView(this);
        packageTitle.setTextColor(Color.parseColor("#525b62"));
        packageTitle.setGravity(Gravity.RIGHT);
        packageTitle.setText("نام بسته‌ی برنامه‌ی شما");
        packageTitle.setTypeface(LoadFonts.sansRegMain);
        packageTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34*ScreenController.heightRatio);
        componentDialog.addView(packageTitle);
        packageTitle.measure(0,0);
        packageTitle.setX( componentDialog.getLayoutParams().width - packageTitle.getMeasuredWidth() - ScreenController.getFullHeightInRelation(47));
        packageTitle.setY(minLine.getY()+ScreenController.getFullHeightInRelation(40));



        final AbsoluteLayout textFieldPlace = new AbsoluteLayout(AdadGetId.this);
        componentDialog.addView(textFieldPlace);
        textFieldPlace.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(84);
        // The frame width is a fixed multiple of its height, so 84 height units give about 613
        // units of width.
        textFieldPlace.getLayoutParams().width = (int) (textFieldPlace.getLayoutParams().height * 7.2976190476190474);
        textFieldPlace.setX(componentDialog.getLayoutParams().width/2 - textFieldPlace.getLayoutParams().width/2);
        textFieldPlace.setY(packageTitle.getY() + packageTitle.getMeasuredHeight() + ScreenController.getFullHeightInRelation(20));
        textFieldPlace.setBackgroundResource(R.drawable.text_edit_round_deactive);

        EditText textField = new EditText(AdadGetId.this);
        textField.setTextColor(Color.parseColor("#545b65"));
        // Disabled so the package name can be read but not edited.
        textField.setEnabled(false);
        textField.setGravity(Gravity.LEFT);
        textField.setHintTextColor(Color.parseColor("#999ea4"));
        // The caller has to start this activity with a "package" extra, since getExtras() is
        // dereferenced directly.
        textField.setText(getIntent().getExtras().getString("package"));
        textField.setTypeface(LoadFonts.roboReg);
        textFieldPlace.addView(textField);
        textField.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30*ScreenController.heightRatio);
        // The field is inset by 21 units on each side inside its frame and has the frame's full
        // height, so the Y computed below is zero.
        textField.getLayoutParams().width = textFieldPlace.getLayoutParams().width - (int)(ScreenController.getFullHeightInRelation(21) *2 );
        textField.getLayoutParams().height = textFieldPlace.getLayoutParams().height;
        textField.setX(textFieldPlace.getLayoutParams().width/2 - textField.getLayoutParams().width/2);
        textField.setY(textFieldPlace.getLayoutParams().height/2 - textField.getLayoutParams().height/2);
        textField.setBackgroundColor(Color.TRANSPARENT);


        final TextView shenaseTitle = new TextView(this);
        shenaseTitle.setTextColor(Color.parseColor("#525b62"));
        shenaseTitle.setGravity(Gravity.RIGHT);
        shenaseTitle.setText("شناسه عدد مربوطه");
        shenaseTitle.setTypeface(LoadFonts.sansRegMain);
        shenaseTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34*ScreenController.heightRatio);
        componentDialog.addView(shenaseTitle);
        shenaseTitle.measure(0,0);
        shenaseTitle.setX( componentDialog.getLayoutParams().width - shenaseTitle.getMeasuredWidth() - ScreenController.getFullHeightInRelation(47));
        // The frame's layout height is used here because the frame is never measured; its height
        // is fixed.
        shenaseTitle.setY(textFieldPlace.getY()+textFieldPlace.getLayoutParams().height+ScreenController.getFullHeightInRelation(45));



        final AbsoluteLayout shenaseTextFieldPlace = new AbsoluteLayout(AdadGetId.this);
        componentDialog.addView(shenaseTextFieldPlace);
        shenaseTextFieldPlace.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(84);
        shenaseTextFieldPlace.getLayoutParams().width = (int) (shenaseTextFieldPlace.getLayoutParams().height * 7.2976190476190474);
        shenaseTextFieldPlace.setX(componentDialog.getLayoutParams().width/2 - shenaseTextFieldPlace.getLayoutParams().width/2);
        shenaseTextFieldPlace.setY(shenaseTitle.getY() + shenaseTitle.getMeasuredHeight() + ScreenController.getFullHeightInRelation(20));
        shenaseTextFieldPlace.setBackgroundResource(R.drawable.text_edit_round_deactive);

        final EditText shenaseTextField = new EditText(AdadGetId.this);
        shenaseTextField.setTextColor(Color.parseColor("#545b65"));
        shenaseTextField.setGravity(Gravity.RIGHT);
        shenaseTextField.setHintTextColor(Color.parseColor("#999ea4"));
        shenaseTextField.setHint("شناسه عدد مربوط به نام بسته فوق");
        shenaseTextField.setSingleLine(true);
        shenaseTextField.setTypeface(LoadFonts.sansRegMain);
        shenaseTextFieldPlace.addView(shenaseTextField);
        shenaseTextField.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30*ScreenController.heightRatio);
        shenaseTextField.getLayoutParams().width = shenaseTextFieldPlace.getLayoutParams().width - (int)(ScreenController.getFullHeightInRelation(21) *2 );
        shenaseTextField.getLayoutParams().height = shenaseTextFieldPlace.getLayoutParams().height;
        shenaseTextField.setX(shenaseTextFieldPlace.getLayoutParams().width/2 - shenaseTextField.getLayoutParams().width/2);
        // Adds a 3-unit downward nudge that the package field does not get.
        shenaseTextField.setY(shenaseTextFieldPlace.getLayoutParams().height/2 - shenaseTextField.getLayoutParams().height/2 + ScreenController.getFullHeightInRelation(3));
        shenaseTextField.setBackgroundColor(Color.TRANSPARENT);
        shenaseTextField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any change in the text switches the frame to the active drawable, which also
                // clears the error drawable set by the confirm handler.
                shenaseTextFieldPlace.setBackgroundResource(R.drawable.gallery_edit_round_active);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field keeps right gravity so the hint lines up with the right-aligned
                // titles; e.g. typing one character switches to left, and deleting it switches
                // back.
                if (shenaseTextField.getText().toString().length() > 0)
                    shenaseTextField.setGravity(Gravity.LEFT);
                else
                    shenaseTextField.setGravity(Gravity.RIGHT);
            }
        });
        // The frame starts in the active state before anything is typed.
        shenaseTextFieldPlace.setBackgroundResource(R.drawable.gallery_edit_round_active);
        shenaseTextField.setTextColor(Color.parseColor("#545b65"));

        // The watcher is already attached, so this prefill fires it and switches a non-empty value
        // to left gravity.
        if (getIntent().hasExtra("adadShenase"))
            shenaseTextField.setText(getIntent().getExtras().getString("adadShenase"));

        RelativeLayout header1line1 = new RelativeLayout(AdadGetId.this);
        header1line1.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(header1line1);
        header1line1.getLayoutParams().width = componentDialog.getLayoutParams().width;
        header1line1.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1);
        header1line1.setX(0);
        // The divider is placed 50 units below the identifier frame, and the two action labels
        // hang from it.
        header1line1.setY(shenaseTextFieldPlace.getY()+shenaseTextFieldPlace.getLayoutParams().height+ScreenController.getFullHeightInRelation(50));

        TextView done = new TextView(this);
        done.setTextColor(Color.parseColor("#2772b3"));
        done.setGravity(Gravity.RIGHT);
        done.setText("اعمال");
        done.setTypeface(LoadFonts.sansMed);
        componentDialog.addView(done);
        done.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36*ScreenController.heightRatio);
        // The confirm label sits at a fixed left offset of 51 units, and cancel at 167 units on
        // the same Y, so the actions stay on the left while the text is right-aligned.
        done.setX(ScreenController.getFullHeightInRelation(51));
        done.setY(header1line1.getY()+ScreenController.getFullHeightInRelation(50));

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field only switches to the error drawable and keeps the activity open;
                // a value of only spaces has nonzero length and is accepted as it is.
                if (shenaseTextField.length() == 0)
                {
                    shenaseTextFieldPlace.setBackgroundResource(R.drawable.gallery_edit_round_error);
                    return;
                }
                Intent output = new Intent();
                // The caller reads the identifier from the "data" extra, untrimmed.
                output.putExtra("data", shenaseTextField.getText().toString());
                setResult(RESULT_OK, output);
                finish();
            }
        });

        TextView cancel = new TextView(this);
        cancel.setTextColor(Color.parseColor("#2772b3"));
        cancel.setGravity(Gravity.RIGHT);
        cancel.setText("انصراف");
        cancel.setTypeface(LoadFonts.sansMed);
        componentDialog.addView(cancel);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36*ScreenController.heightRatio);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No setResult call happens here, so the caller receives RESULT_CANCELED with no
                // data.
                finish();
            }
        });

        cancel.setX(ScreenController.getFullHeightInRelation(167));
        cancel.setY(done.getY());

        // Focuses the identifier field, since the package field is disabled and cannot take input.
        shenaseTextField.requestFocus();
     }

}
