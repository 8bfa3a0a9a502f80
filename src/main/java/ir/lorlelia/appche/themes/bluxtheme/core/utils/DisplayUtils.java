/*
 * Reads the pixel size of the activity's default display and picks black or white text for a given
 * background colour.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.utils;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;

public class DisplayUtils {

    public static int getScreenWidth(Activity activity) {
        return getMetrics(activity).widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return getMetrics(activity).heightPixels;
    }

    private static DisplayMetrics getMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * Black on a light background and white on a dark one, by the colour's perceived brightness.
     */
    public static int calcForgroundColor(String colour) {
        int color = Color.parseColor(colour);
        // Weights the channels by 0.299, 0.587 and 0.114 and scales the sum to 0..1. #2772b3 gives
        // (39*0.299 + 114*0.587 + 179*0.114)/255 ≈ 0.39, so white; #ffcc00 gives ≈ 0.77, so black.
        double brightness = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return brightness > 0.6 ? Color.parseColor("#000000") : Color.parseColor("#ffffff");
    }
}
