package ir.lorlelia.appche.themes.bluxtheme.core.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The typefaces the screens use. No font file ships with the theme, so they are the system's.
 */
public class LoadFonts {

    public static Typeface sansRegMain;
    public static Typeface sansMed;
    public static Typeface sansReg;
    public static Typeface roboReg;

    // Screens the host opens first, such as ContactWarningComponent, never call loadFont.
    static {
        loadFont(null);
    }

    public static void loadFont(Context context) {
        sansRegMain = Typeface.create("sans-serif", Typeface.NORMAL);
        sansReg = sansRegMain;
        sansMed = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        roboReg = Typeface.DEFAULT;
    }
}
