package ir.lorlelia.appche.themes.bluxtheme;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import ir.lorlelia.appche.themes.bluxtheme.core.data.AppObject;
import ir.lorlelia.appche.themes.bluxtheme.core.data.DataStore;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.BitmapUtils;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the tests and the start example share: the host's records and folders, the meta-data a
 * built app carries, and waiting for work off the main thread.
 */
public class TestSupport {

    public static final String releasePath = "/data/data/ir.lorlelia.appche.themes.bluxtheme/files/";

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Records an app as the host does and makes its folder, with its icon. Returns the folder.
     * DataStore's paths are fixed once per test run, so each test starts them empty.
     */
    public static String recordApp(AppObject appObject) throws IOException {
        deleteTree(new File(DataStore.basePath));
        new File(DataStore.basePath).mkdirs();
        long id = new DataStore(app()).insertApp(appObject);
        String path = DataStore.appsPath + id + "/";
        writePng(path + "ic.png", 96, 96, 0xff008080);
        return path;
    }

    public static AppObject appObject(String name, String packageName, int versionCode, String versionName) {
        AppObject appObject = new AppObject();
        appObject.setName(name);
        appObject.setPackageName(packageName);
        appObject.setVersionCode(versionCode);
        appObject.setVersionName(versionName);
        appObject.setThemeId(1);
        appObject.setBuildTime(System.currentTimeMillis());
        return appObject;
    }

    public static void writePng(String path, int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        BitmapUtils.storeBitmap(bitmap, path);
    }

    /**
     * Sets the application meta-data, as a built app carries it in its manifest.
     */
    public static void setMetaData(String... keysAndValues) {
        PackageInfo info = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
        Bundle metaData = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2)
            metaData.putString(keysAndValues[i], keysAndValues[i + 1]);
        info.applicationInfo.metaData = metaData;
    }

    /**
     * Runs the main looper until the condition holds, for work that ends on another thread.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children)
                deleteTree(child);
        file.delete();
    }

    /**
     * The views of a type under a view, in the order they were added.
     */
    public static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view))
            found.add(type.cast(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                found.addAll(find(((ViewGroup) view).getChildAt(i), type));
        return found;
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        for (TextView textView : find(view, TextView.class))
            texts.add(textView.getText().toString());
        return texts;
    }

    public static TextView findText(View view, String text) {
        for (TextView textView : find(view, TextView.class))
            if (textView.getText().toString().equals(text))
                return textView;
        return null;
    }
}
