/*
 * Builds the menu screen in code on an AbsoluteLayout: a fixed header with the menu title, and
 * under it a scroll view with one picture row per entry of the stored menu list, each row placed
 * by its index. The extras read in onCreate set the mode: release when a "release" extra is
 * present, otherwise the appId is carried. The same fields then drive imageUri, openEntry and
 * openList. A row tap goes through openEntry, which may detour through the alert screen and return
 * through onActivityResult, before openList starts the list screen with the entry id.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.menu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.list.BluxListActivity;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.menu.payments.ServerAsync;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.ScreenController;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.UriUtils;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.Urichecker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The menu: menu_title and one row per menu_list_data entry, each with its image and title. A tap
 * opens the entry's list. Outside RELEASE an "iap" entry first shows NotActiveAlertComponent, once.
 * Extras: path (the app folder) and either release or appId.
 */
public class BluxMenuActivity extends Activity {

    AbsoluteLayout viewRoot;
    DataRegister dataRegister;
    String path;
    /**
     * True whenever a "release" extra is present, whatever its value; openList passes one on in
     * that case.
     */
    boolean release;
    /**
     * 0 when the extra is absent, as Bundle.getLong returns by default; openList sends it only
     * outside release.
     */
    long appId;
    /**
     * Filled once in onCreate; openEntry and openList look entries up in it by the row index
     * captured when the rows were built.
     */
    JSONArray menuListData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluex);
        LoadFonts.loadFont(this);
        ScreenController.init(this);

        path = getIntent().getExtras().getString("path");
        release = getIntent().hasExtra("release");
        appId = getIntent().getExtras().getLong("appId");
        dataRegister = new DataRegister(this, path);
        try {
            // Unparsable or absent menu data falls back to an empty array, so the screen shows the
            // header and no rows.
            menuListData = new JSONArray(dataRegister.giveItToMe("menu_list_data"));
        } catch (JSONException e) {
            e.printStackTrace();
            menuListData = new JSONArray();
        }

        viewRoot = (AbsoluteLayout) findViewById(R.id.view_root);
        viewRoot.setBackgroundColor(Color.parseColor("#f0f0f0"));

        AbsoluteLayout header = new AbsoluteLayout(this);
        header.setBackgroundColor(Color.parseColor("#3e4447"));
        viewRoot.addView(header);
        // Layout params exist only after addView, which is why every view here is added to its
        // parent before it is sized.
        header.getLayoutParams().width = ScreenController.screenWidth;
        // Design units scale by height: on a 1920 px tall screen heightRatio is 1.5, so these 110
        // units make a 165 px header.
        header.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(110);
        header.setX(0);
        header.setY(0);

        TextView pageName = new TextView(this);
        pageName.setTextColor(Color.parseColor("#ffffff"));
        pageName.setGravity(Gravity.CENTER);
        pageName.setText(dataRegister.giveItToMe("menu_title"));
        pageName.setTypeface(LoadFonts.sansMed);
        pageName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38 * ScreenController.heightRatio);
        header.addView(pageName);
        pageName.getLayoutParams().width = header.getLayoutParams().width;
        // Measuring at the final width gives the wrapped text height needed to centre the title; a
        // height spec of 0 means UNSPECIFIED.
        pageName.measure(View.MeasureSpec.makeMeasureSpec(pageName.getLayoutParams().width, View.MeasureSpec.AT_MOST), 0);
        pageName.setX(0);
        pageName.setY(header.getLayoutParams().height / 2 - pageName.getMeasuredHeight() / 2);

        ScrollView scrollView = new ScrollView(this);
        viewRoot.addView(scrollView);
        scrollView.getLayoutParams().width = ScreenController.screenWidth;
        // The scroll view fills what the header leaves: 1280 - 110 = 1170 px on a 1280 px tall
        // screen.
        scrollView.getLayoutParams().height = ScreenController.screenHeight - header.getLayoutParams().height;
        scrollView.setX(0);
        scrollView.setY(header.getLayoutParams().height);

        // As in AdadHelpPage: the scroll view measures its child freely, so the content height is
        // set on the wrapper's child.
        AbsoluteLayout fakeLayout = new AbsoluteLayout(this);
        scrollView.addView(fakeLayout);
        AbsoluteLayout scrollRoot = new AbsoluteLayout(this);
        fakeLayout.addView(scrollRoot);
        scrollRoot.getLayoutParams().width = ScreenController.screenWidth;

        float margin = ScreenController.getFullHeightInRelation(20);
        // Rows are 300 units tall with 20-unit gaps, so at heightRatio 1 row i starts at y = 20 +
        // i * 320 and the third row (i = 2) starts at 660.
        int rowHeight = (int) ScreenController.getFullHeightInRelation(300);
        for (int i = 0; i < menuListData.length(); i++) {
            JSONObject entry = menuListData.optJSONObject(i);

            AbsoluteLayout row = new AbsoluteLayout(this);
            scrollRoot.addView(row);
            row.getLayoutParams().width = (int) (ScreenController.screenWidth - 2 * margin);
            row.getLayoutParams().height = rowHeight;
            row.setX(margin);
            row.setY(margin + i * (rowHeight + margin));

            ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(image);
            image.getLayoutParams().width = row.getLayoutParams().width;
            image.getLayoutParams().height = rowHeight;
            // Each picture goes through imageUri, so its source follows the same mode as the rest
            // of the screen; Picasso loads it off the main thread.
            Picasso.with(this).load(imageUri(dataRegister, entry.optString("image"), path, release)).into(image);

            // The same translucent band as the splash overlay keeps the white title readable.
            AbsoluteLayout titleBand = new AbsoluteLayout(this);
            titleBand.setBackgroundColor(Color.parseColor("#80344036"));
            row.addView(titleBand);
            titleBand.getLayoutParams().width = row.getLayoutParams().width;
            titleBand.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(90);
            // Pins the band to the bottom of the row: at heightRatio 1 it spans y 210 to 300.
            titleBand.setY(rowHeight - titleBand.getLayoutParams().height);

            TextView title = new TextView(this);
            title.setTextColor(Color.parseColor("#ffffff"));
            title.setGravity(Gravity.RIGHT);
            title.setText(entry.optString("title"));
            title.setTypeface(LoadFonts.sansRegMain);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * ScreenController.heightRatio);
            row.addView(title);
            // The title is inset 30 units on each side, so at heightRatio 1 it is 60 px narrower
            // than the row and right-aligned within that width.
            title.getLayoutParams().width = (int) (row.getLayoutParams().width - 2 * ScreenController.getFullHeightInRelation(30));
            title.measure(View.MeasureSpec.makeMeasureSpec(title.getLayoutParams().width, View.MeasureSpec.AT_MOST), 0);
            title.setX(ScreenController.getFullHeightInRelation(30));
            title.setY(titleBand.getY() + titleBand.getLayoutParams().height / 2 - title.getMeasuredHeight() / 2);

            // The loop variable is copied into a final so that each listener keeps its own row
            // index.
            final int index = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openEntry(index);
                }
            });
        }
        // Set after the loop so the scroll range matches the rows: margin + n * (row + margin),
        // which is 980 px for three rows at heightRatio 1 and a single margin when the list is
        // empty.
        scrollRoot.getLayoutParams().height = (int) (margin + menuListData.length() * (rowHeight + margin));

        // The built app sends the payment events it has stored.
        if (release) {
            new ServerAsync(this, true).execute();
        }
    }

    /**
     * Where a picture of the app is read from, as the splash reads its own: in RELEASE the app's
     * assets under the cached name; otherwise the copy under path/images/ when one is registered,
     * or the uri itself (asset pictures are read in place).
     */
    public static Uri imageUri(DataRegister dataRegister, String uri, String path, boolean release) {
        String fileName = dataRegister.giveCacheToMe(uri);
        // Release never falls back to the raw uri; the picture is always read from the images
        // assets under its cached name.
        if (release)
            return Uri.parse("file:///android_asset/images/" + fileName);
        // Outside release, a uri with no cached copy, or one that already points into the assets,
        // is returned unchanged.
        if (fileName == null || Urichecker.isAssetsUri(uri))
            return Uri.parse(uri);
        // path is joined directly to images/, so it must end with a separator.
        return UriUtils.getUriFromStorage(path + "images/" + fileName);
    }

    public void openEntry(int index) {
        JSONObject entry = menuListData.optJSONObject(index);
        // The alert appears only outside release, only for entries marked iap, and only while
        // DemoAlertData has nothing stored; otherwise the tap goes straight to the list.
        if (!release && entry.optBoolean("iap") && !DemoAlertData.isDemoAlertStored(this)) {
            Intent i = new Intent(this, NotActiveAlertComponent.class);
            // The index travels through the alert and returns in its result, which
            // onActivityResult matches by request code 6541.
            i.putExtra("selectedPageIndex", index);
            i.putExtra("iap", true);
            startActivityForResult(i, 6541);
            return;
        }
        openList(index);
    }

    public void openList(int index) {
        JSONObject entry = menuListData.optJSONObject(index);
        Intent i = new Intent(this, BluxListActivity.class);
        i.putExtra("path", path);
        i.putExtra("id", entry.optString("id"));
        if (release) {
            // For this screen's own hasExtra check any value works; the string only marks
            // presence.
            i.putExtra("release", "release");
        } else {
            i.putExtra("appId", appId);
        }
        startActivity(i);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The alert answers with the entry it was opened for.
        if (requestCode == 6541 && resultCode == Activity.RESULT_OK) {
            // getInt falls back to 0 if the result carries no index, which opens the first entry.
            openList(data.getExtras().getInt("selectedPageIndex"));
        }
    }
}
