/*
 * Shows the blocked-app dialog and talks to the block server. onCreate lays out a centred dialog
 * with the title and description from the intent extras, and a retry label that runs
 * checkIsBlocked with this screen. submitMe and checkIsBlocked each start a ServerTask, which
 * reads the server address from meta-data and posts on a background thread. The task hands a
 * non-null answer back on the main thread, where BlockData stores it before any screen is closed
 * or any listener is called.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.blocks;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.lorlelia.appche.themes.bluxtheme.R;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.ScreenController;

import java.util.HashMap;

/**
 * The block server's two calls, and the screen a blocked app shows. Back leaves the screen with
 * RESULT_CANCELED, after which the splash closes the app; a check that answers "not blocked"
 * closes it with RESULT_OK. The server's address is the application meta-data "server".
 */
public class BlockComponent extends Activity {

    AbsoluteLayout viewRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluex);
        LoadFonts.loadFont(this);
        viewRoot = (AbsoluteLayout) findViewById(R.id.view_root);
        viewRoot.setBackgroundColor(Color.parseColor("#88000000"));
        // Sets up the screen sizes and ratios that every position below is derived from, so it
        // must run before any of them.
        ScreenController.init(this);
        // The intent must carry extras; appDbId is kept final so the retry listener can use it.
        final String appDbId = getIntent().getExtras().getString("appDbId");

        AbsoluteLayout componentDialog = new AbsoluteLayout(this);
        viewRoot.addView(componentDialog);
        componentDialog.getLayoutParams().width = (int) ScreenController.getFullHeightInRelation(663);
        // Centres the dialog horizontally by subtracting half of its 663-unit width from half the
        // screen width.
        componentDialog.setX(ScreenController.screenWidth / 2 - componentDialog.getLayoutParams().width / 2);
        componentDialog.setBackgroundResource(R.drawable.dialog_view_round);

        TextView pageName = new TextView(this);
        pageName.setTextColor(Color.parseColor("#3e4447"));
        pageName.setGravity(Gravity.RIGHT);
        pageName.setText(getIntent().getExtras().getString("title"));
        pageName.setTypeface(LoadFonts.sansRegMain);
        pageName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38 * ScreenController.heightRatio);
        componentDialog.addView(pageName);
        // An unspecified measure gives the title's natural height, which places the first divider
        // below it.
        pageName.measure(0, 0);
        // The full dialog width less 39 units of padding on each side.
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

        TextView noticText = new TextView(this);
        noticText.setTextColor(Color.parseColor("#525b62"));
        noticText.setGravity(Gravity.RIGHT);
        noticText.setText(getIntent().getExtras().getString("desc"));
        noticText.setTypeface(LoadFonts.sansRegMain);
        noticText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34 * ScreenController.heightRatio);
        componentDialog.addView(noticText);
        noticText.getLayoutParams().width = (int) (componentDialog.getLayoutParams().width - ScreenController.getFullHeightInRelation(39) * 2);
        // AT_MOST with the fixed width makes the description wrap, so the measured height covers
        // every line and the second divider lands below it.
        noticText.measure(View.MeasureSpec.makeMeasureSpec(noticText.getLayoutParams().width, View.MeasureSpec.AT_MOST), 0);
        noticText.setX(componentDialog.getLayoutParams().width / 2 - noticText.getLayoutParams().width / 2);
        noticText.setY(header1line1.getY() + ScreenController.getFullHeightInRelation(40));

        RelativeLayout header1line2 = new RelativeLayout(this);
        header1line2.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(header1line2);
        header1line2.getLayoutParams().width = componentDialog.getLayoutParams().width;
        header1line2.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1);
        header1line2.setX(0);
        header1line2.setY(noticText.getY() + noticText.getMeasuredHeight() + ScreenController.getFullHeightInRelation(50));

        TextView retry = new TextView(this);
        retry.setTextColor(Color.parseColor("#2772b3"));
        retry.setGravity(Gravity.RIGHT);
        retry.setText("بررسی مجدد");
        retry.setTypeface(LoadFonts.sansMed);
        retry.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * ScreenController.heightRatio);
        componentDialog.addView(retry);
        retry.measure(0, 0);
        // The retry label sits 51 units from the left edge of the dialog.
        retry.setX(ScreenController.getFullHeightInRelation(51));
        retry.setY(header1line2.getY() + ScreenController.getFullHeightInRelation(40));
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing this activity as blockScreen lets a not-blocked answer close it with
                // RESULT_OK; no listener is needed.
                checkIsBlocked(BlockComponent.this, appDbId, BlockComponent.this, null);
            }
        });

        // The dialog's height is known only once the retry label is placed, so it is set last and
        // then used to centre the dialog vertically.
        componentDialog.getLayoutParams().height = (int) (retry.getY() + retry.getMeasuredHeight() + ScreenController.getFullHeightInRelation(40));
        componentDialog.setY(ScreenController.screenHeight / 2 - componentDialog.getLayoutParams().height / 2);
    }

    /**
     * Registers this install for the app and stores the id the server gives. On a failure nothing
     * is stored and the listener is not called.
     */
    public static void submitMe(final Context context, String appDbId, final OnSubmittedMeListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("appDbId", appDbId);
        new ServerTask(context, "submit", params) {
            @Override
            void onAnswer(String answer) {
                // The answer is stored as this install's id before the listener runs; the listener
                // must not be null here.
                BlockData.storeMyDbId(context, answer);
                listener.onSubmitted();
            }
        }.execute();
    }

    /**
     * Asks whether the app is blocked for this install and stores the answer. blockScreen, when
     * given, is closed with RESULT_OK once the app is no longer blocked. On a failure nothing is
     * stored and the listener is not called.
     */
    public static void checkIsBlocked(final Context context, String appDbId, final Activity blockScreen, final OnBlockCheckedListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("appDbId", appDbId);
        // This is null until submitMe has stored an id; RequestServer then sends the field with an
        // empty value.
        params.put("myDbId", BlockData.getMyDbId(context));
        new ServerTask(context, "check", params) {
            @Override
            void onAnswer(String answer) {
                // Every answer is stored. Only the exact text true keeps the app blocked; false, 0
                // or any other text counts as not blocked.
                BlockData.storeBlock(context, answer);
                if (blockScreen != null && !answer.equals("true")) {
                    blockScreen.setResult(RESULT_OK);
                    blockScreen.finish();
                }
                // The listener is optional here, unlike in submitMe.
                if (listener != null)
                    listener.onBlockChecked();
            }
        }.execute();
    }

    /**
     * One request to the block server off the main thread; onAnswer runs on the main thread with
     * the trimmed answer, and only when there is one.
     */
    abstract static class ServerTask extends AsyncTask<Void, Void, String> {

        String url;
        HashMap<String, String> params;

        /**
         * The meta-data is read on the calling thread; a missing bundle or a failed lookup is
         * printed and leaves url null.
         */
        ServerTask(Context context, String call, HashMap<String, String> params) {
            String server = null;
            try {
                server = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("server");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The call name is appended with no separator, so the server value must end in one; a
            // value ending in a slash gives that address followed by check.
            this.url = server == null ? null : server + call;
            this.params = params;
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Without a server no request is made, and the null result makes onPostExecute skip
            // onAnswer.
            if (url == null)
                return null;
            try {
                // Trimming lets a body such as true followed by a newline match the exact
                // comparison in checkIsBlocked.
                return RequestServer.requestServer(url, params).trim();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String answer) {
            if (answer != null)
                onAnswer(answer);
        }

        abstract void onAnswer(String answer);
    }
}
