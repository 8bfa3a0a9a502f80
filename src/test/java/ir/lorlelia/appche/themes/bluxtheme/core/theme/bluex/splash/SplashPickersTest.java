/*
 * Robolectric tests for the splash pickers. The chooser activity has rows that start a colour
 * picker or an image picker for a result, and it returns the choice as JSON text in the "data"
 * extra. The crop activity loads a picture from a file or an address, cuts a slice in 720:1280
 * width-to-height proportion and saves it. A rounded image view is also tested. Chooser tests
 * click a row through pick and feed back fake answers with receiveResult, while crop tests build
 * pictures on the sdcard with redThenBlue and read the output through saved.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.splash;

import static ir.lorlelia.appche.themes.bluxtheme.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ir.lorlelia.appche.themes.bluxtheme.core.utils.BitmapUtils;
import ir.lorlelia.appche.themes.bluxtheme.stubs.BlockServerStub;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashPickersTest {

    /**
     * Builds the chooser and runs its lifecycle through setup, so its view tree exists before pick
     * clicks a row.
     */
    ChooseListOfSplashTypeComponent openChooser() {
        return Robolectric.buildActivity(ChooseListOfSplashTypeComponent.class).setup().get();
    }

    /**
     * Child 3 of the dialog is the colour row, child 6 the image row.
     */
    ShadowActivity.IntentForResult pick(ChooseListOfSplashTypeComponent chooser, int row) {
        ((ViewGroup) chooser.viewRoot.getChildAt(0)).getChildAt(row).performClick();
        // The clicked row must have called startActivityForResult; the shadow hands back that
        // intent, which receiveResult later needs to route the answer to the right request.
        return shadowOf(chooser).getNextStartedActivityForResult();
    }

    /**
     * The chooser reports RESULT_OK plus JSON under "data"; the code is asserted first so a
     * cancelled chooser fails here rather than while parsing.
     */
    JSONObject result(Activity activity) throws Exception {
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return new JSONObject(shadowOf(activity).getResultIntent().getStringExtra("data"));
    }

    @Test
    public void colourAndCroppedImagePicksAreReturnedAsJson() throws Exception {
        ChooseListOfSplashTypeComponent chooser = openChooser();
        // Row 3 starts the colour picker by action string; its answer must close the chooser at
        // once with type color and the value passed through unchanged.
        ShadowActivity.IntentForResult colour = pick(chooser, 3);
        assertEquals("ir.lorlelia.appche.component.color_activity.ColorComponentActivity", colour.intent.getAction());
        shadowOf(chooser).receiveResult(colour.intent, Activity.RESULT_OK, new Intent().putExtra("data", "#00ff00"));
        assertTrue(chooser.isFinishing());
        assertEquals("color", result(chooser).getString("type"));
        assertEquals("#00ff00", result(chooser).getString("value"));

        chooser = openChooser();
        ShadowActivity.IntentForResult image = pick(chooser, 6);
        assertEquals("ir.lorlelia.appche.component.choose_pic.ChoosePicComponent", image.intent.getAction());
        // A gallery pick is not returned yet: the chooser forwards the picked uri to the crop
        // activity as its "source" extra and stays open until the crop answers.
        shadowOf(chooser).receiveResult(image.intent, Activity.RESULT_OK, new Intent().putExtra("data", "file:///sdcard/a.jpg").putExtra("source", "gallery"));
        ShadowActivity.IntentForResult crop = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(SplashCropComponent.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals("file:///sdcard/a.jpg", crop.intent.getStringExtra("source"));
        assertFalse(chooser.isFinishing());
        // The crop's saved-file uri becomes the value of an image-type result.
        shadowOf(chooser).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", "file:///sdcard/cut.0"));
        assertEquals("image", result(chooser).getString("type"));
        assertEquals("file:///sdcard/cut.0", result(chooser).getString("value"));
    }

    @Test
    public void patternPickIsReturnedAtOnceWithItsColour() throws Exception {
        ChooseListOfSplashTypeComponent chooser = openChooser();
        ShadowActivity.IntentForResult image = pick(chooser, 6);
        // With source pattern the crop step is skipped, so no further activity starts, and
        // patternColor is copied into the JSON beside the type.
        shadowOf(chooser).receiveResult(image.intent, Activity.RESULT_OK, new Intent().putExtra("data", "http://p/1.png")
                .putExtra("source", "pattern").putExtra("patternColor", "ffffff"));
        assertNull(shadowOf(chooser).getNextStartedActivityForResult());
        assertEquals("pattern", result(chooser).getString("type"));
        assertEquals("ffffff", result(chooser).getString("patternColor"));
    }

    /**
     * Local load failures finish the activity during setup, while downloads finish it later, which
     * is why some tests call waitFor.
     */
    SplashCropComponent crop(String source) {
        return Robolectric.buildActivity(SplashCropComponent.class, new Intent().putExtra("source", source)).setup().get();
    }

    /**
     * A red picture, blue from column blueFrom on, stored on the sdcard; gives its file uri.
     */
    String redThenBlue(String name, int width, int height, int blueFrom) {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        new Canvas(picture).drawRect(blueFrom, 0, width, height, blue);
        File file = new File(Environment.getExternalStorageDirectory(), name);
        BitmapUtils.storeBitmap(picture, file.getPath());
        return Uri.fromFile(file).toString();
    }

    Bitmap saved(SplashCropComponent crop) throws Exception {
        // Saving ends with finish, which may come after setup returns, so this polls isFinishing
        // before reading the result. The saved file must sit in Appche/tempImages under external
        // storage.
        waitFor(crop::isFinishing);
        Uri uri = Uri.parse(shadowOf(crop).getResultIntent().getStringExtra("data"));
        assertEquals(Environment.getExternalStorageDirectory() + "/Appche/tempImages", new File(uri.getPath()).getParent());
        return BitmapFactory.decodeFile(uri.getPath());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void wideImageIsCutToTheChosenSlice() throws Exception {
        // 1920 by 1080, red up to column 959 and blue from 960 on.
        SplashCropComponent crop = crop(redThenBlue("wide.png", 1920, 1080, 960));
        findText(crop.getWindow().getDecorView(), "اعمال").performClick();
        Bitmap slice = saved(crop);

        assertEquals(1080, slice.getHeight());
        // The full height is kept and the width is height*720/1280: 1080*720/1280 = 607 with
        // integer division.
        assertEquals(1080 * 720 / 1280, slice.getWidth());
        // the window starts centred, so the slice straddles the middle of the picture
        assertEquals(Color.RED, slice.getPixel(0, 500));
        // A centred 607-wide slice spans about columns 656 to 1263, so its first column is red and
        // its last is blue.
        assertEquals(Color.BLUE, slice.getPixel(slice.getWidth() - 1, 500));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void windowDraggedToTheFarRightEndsAtThePicturesRightEdge() throws Exception {
        // 3000 by 1000 with only the last ten columns, 2990 to 2999, blue.
        SplashCropComponent crop = crop(redThenBlue("far.png", 3000, 1000, 2990));
        // The draggable pane is found as the dialog child with a touch listener rather than by
        // index; if several have one, the last wins.
        ViewGroup dialog = (ViewGroup) crop.viewRoot.getChildAt(0);
        View pane = null;
        for (int i = 0; i < dialog.getChildCount(); i++)
            if (shadowOf(dialog.getChildAt(i)).getOnTouchListener() != null)
                pane = dialog.getChildAt(i);
        // Dragging from the pane's middle to ten times that x goes far past the right side; the
        // assertions expect the window held at the picture's edge.
        int middle = pane.getLayoutParams().width / 2;
        pane.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, middle, 10, 0));
        pane.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, middle * 10, 10, 0));
        pane.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, middle * 10, 10, 0));
        findText(crop.getWindow().getDecorView(), "اعمال").performClick();
        Bitmap slice = saved(crop);

        // Width 1000*720/1280 = 562; ending at column 2999, the slice starts at 2438, so its last
        // column is blue and the one ten before it, 2989, is the last red one.
        assertEquals(1000 * 720 / 1280, slice.getWidth());
        assertEquals(Color.BLUE, slice.getPixel(slice.getWidth() - 1, 500));
        assertEquals(Color.RED, slice.getPixel(slice.getWidth() - 11, 500));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void narrowImageIsStoredWhole() throws Exception {
        String path = Environment.getExternalStorageDirectory() + "/narrow.png";
        // 720 by 1280 already has the 720:1280 proportion: 1280*720/1280 = 720 is the whole width,
        // so nothing is cut.
        writePng(path, 720, 1280, Color.GREEN);

        // No button is clicked: for this picture the activity saves and finishes by itself.
        Bitmap stored = saved(crop("file://" + path));

        assertEquals(720, stored.getWidth());
        assertEquals(1280, stored.getHeight());
    }

    @Test
    public void failedDownloadToastsAndCloses() throws Exception {
        BlockServerStub server = BlockServerStub.start();
        try {
            // No context of the local server matches /missing.png, so the request gets an error
            // status instead of a picture.
            SplashCropComponent crop = crop(server.address() + "missing.png");
            waitFor(crop::isFinishing);
            // The download fails after setup, hence the wait; the activity shows the
            // connection-error toast and finishes without setting a result.
            assertEquals("خطا در برقراری ارتباط", ShadowToast.getTextOfLatestToast());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        } finally {
            server.stop();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void unreadableLocalPictureClosesWithoutAResult() {
        // gone.png is never written, so loading fails during setup itself and the activity is
        // finishing before any wait.
        SplashCropComponent crop = crop(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "gone.png")).toString());
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void offlineLogoIsDrawnRoundedWithItsBorder() {
        RoundedImageView logo = new RoundedImageView(app());
        logo.setScaleType(ImageView.ScaleType.FIT_XY);
        logo.setImageDrawable(new ColorDrawable(Color.RED));
        // On a 100 by 100 view with radius 30 and border 10, pixel (1,1) lies outside the rounded
        // corner, (50,3) inside the top border band and (50,50) in the red picture.
        logo.setRadius(30);
        logo.setBorderWidth(10);
        logo.setBorderColor(Color.WHITE);
        logo.setHasBorder(true);
        logo.setNeedChange(true);
        Bitmap drawn = draw(logo);
        assertEquals(0, Color.alpha(drawn.getPixel(1, 1)));
        assertEquals(Color.WHITE, drawn.getPixel(50, 3));
        assertEquals(Color.RED, drawn.getPixel(50, 50));

        // With needChange off the view draws the plain square picture, so the same corner pixel is
        // red.
        logo.setNeedChange(false);
        assertEquals(Color.RED, draw(logo).getPixel(1, 1));
    }

    /**
     * Measures exactly 100 by 100 and lays out at the origin so the view has a size without a
     * window, then renders into an offscreen ARGB bitmap for pixel checks.
     */
    Bitmap draw(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
