/*
 * Covers three build helper screens and one static helper. AdadGetId returns an entered id and
 * opens its help page, and ContactWarningComponent answers OK or cancelled.
 * MakeItReady.copyImagesWithResizing copies an image unchanged when it fits and otherwise writes a
 * scaled copy in the format named by the destination's extension. Each screen is driven through
 * its visible buttons and checked by its result code and result intent.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.build;

import static ir.lorlelia.appche.themes.bluxtheme.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import ir.lorlelia.appche.themes.bluxtheme.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class BuildScreensTest {

    @Test
    public void adadIdIsReturnedAndAnEmptyIdMarkedAsError() {
        Intent intent = new Intent(app(), AdadGetId.class).putExtra("package", "ir.example.cook");
        AdadGetId adad = Robolectric.buildActivity(AdadGetId.class, intent).setup().get();
        View root = adad.getWindow().getDecorView();
        // the package, shown read-only, then the id
        EditText packageField = find(root, EditText.class).get(0), idField = find(root, EditText.class).get(1);
        assertEquals("ir.example.cook", packageField.getText().toString());

        // Applying with an empty id only swaps the id field's frame background to the error
        // drawable and keeps the screen open.
        findText(root, "اعمال").performClick();
        View idFrame = (View) idField.getParent();
        assertEquals(R.drawable.gallery_edit_round_error, shadowOf(idFrame.getBackground()).getCreatedFromResId());
        assertFalse(adad.isFinishing());

        idField.setText("adad-1");
        findText(root, "اعمال").performClick();
        // A non-empty id finishes the screen with RESULT_OK and puts the id in the data extra.
        assertEquals(Activity.RESULT_OK, shadowOf(adad).getResultCode());
        assertEquals("adad-1", shadowOf(adad).getResultIntent().getStringExtra("data"));

        // The help link starts AdadHelpPage as a plain activity, not for a result.
        findText(root, "( راهنمای دریافت شناسه عدد )").performClick();
        Intent help = shadowOf(adad).getNextStartedActivity();
        assertEquals(AdadHelpPage.class.getName(), help.getComponent().getClassName());
        AdadHelpPage page = Robolectric.buildActivity(AdadHelpPage.class, help).setup().get();
        assertTrue(texts(page.getWindow().getDecorView()).contains("ابتدا وارد سایت زیر شوید"));
    }

    ContactWarningComponent warning() {
        return Robolectric.buildActivity(ContactWarningComponent.class).setup().get();
    }

    @Test
    public void contactWarningContinuesOrCancels() {
        ContactWarningComponent warning = warning();
        findText(warning.getWindow().getDecorView(), "ادامه").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(warning).getResultCode());

        warning = warning();
        findText(warning.getWindow().getDecorView(), "انصراف").performClick();
        assertTrue(warning.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(warning).getResultCode());

        warning = warning();
        // Tapping the root view cancels, the same as the cancel button.
        warning.viewRoot.performClick();
        assertTrue(warning.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(warning).getResultCode());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imagesAreCopiedWholeOrScaledToFit() throws Exception {
        String dir = Environment.getExternalStorageDirectory() + "/resize/";
        File gif = new File(dir + "a.gif");
        gif.getParentFile().mkdirs();
        // A few bytes with a GIF header must be copied byte for byte.
        Files.write(gif.toPath(), new byte[]{'G', 'I', 'F', '8', '9', 'a', 1, 2, 3});
        MakeItReady.copyImagesWithResizing(gif, new File(dir + "out/a.gif"));
        assertArrayEquals(Files.readAllBytes(gif.toPath()), Files.readAllBytes(new File(dir + "out/a.gif").toPath()));

        // At 700 by 1000 the picture is small enough to be copied unchanged.
        writePng(dir + "small.png", 700, 1000, 0xff00ff00);
        MakeItReady.copyImagesWithResizing(new File(dir + "small.png"), new File(dir + "out/small.png"));
        assertArrayEquals(Files.readAllBytes(new File(dir + "small.png").toPath()), Files.readAllBytes(new File(dir + "out/small.png").toPath()));

        // 2000 by 1000 is scaled by 0.36 on both sides to 720 by 360, keeping its shape. It is
        // saved as JPEG after the .jpg name, although it was written with writePng.
        writePng(dir + "big.jpg", 2000, 1000, 0xff0000ff);
        MakeItReady.copyImagesWithResizing(new File(dir + "big.jpg"), new File(dir + "out/big.jpg"));
        // inJustDecodeBounds reads only the header, so outWidth, outHeight and outMimeType
        // describe the written file without decoding its pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(dir + "out/big.jpg", options);
        assertEquals(720, options.outWidth);
        assertEquals(360, options.outHeight);
        assertEquals("image/jpeg", options.outMimeType);

        // decoded at half size, which is still too large, so it is scaled too
        writePng(dir + "tall.png", 1600, 3200, 0xff0000ff);
        // Half of 1600 by 3200 is 800 by 1600, and the expected 640 by 1280 is that scaled by 0.8.
        MakeItReady.copyImagesWithResizing(new File(dir + "tall.png"), new File(dir + "out/tall.png"));
        // The same options object is reused, so it still reads bounds only.
        BitmapFactory.decodeFile(dir + "out/tall.png", options);
        assertEquals(640, options.outWidth);
        assertEquals(1280, options.outHeight);
        assertEquals("image/png", options.outMimeType);
    }
}
