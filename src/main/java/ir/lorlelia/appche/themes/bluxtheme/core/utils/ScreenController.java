package ir.lorlelia.appche.themes.bluxtheme.core.utils;

import android.app.Activity;

/**
 * Sizes in the screens are design units of a 720 x 1280 screen. init measures this screen, and the
 * relation calls turn units into pixels by height.
 */
public class ScreenController {

    /**
     * The extras under which the host builder app hands the editor its panel size.
     */
    public static final String widthKey = "panelWidth";
    public static final String heightKey = "panelHeight";

    static final float designHeight = 1280f;

    public static int screenWidth;
    public static int screenHeight;
    public static float heightRatio;

    public static void init(Activity activity) {
        screenWidth = DisplayUtils.getScreenWidth(activity);
        screenHeight = DisplayUtils.getScreenHeight(activity);
        heightRatio = screenHeight / designHeight;
    }

    public static float getFullHeightInRelation(float units) {
        return units * heightRatio;
    }

    public static float getPanelHeightInRelation(int panelHeight, float units) {
        return units * panelHeight / designHeight;
    }
}
