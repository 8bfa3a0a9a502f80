package ir.lorlelia.appche.themes.bluxtheme.core.utils;

/**
 * Tells the uri kinds that are already inside an app and need no copy.
 */
public class Urichecker {

    public static boolean isAssetsUri(String uri) {
        return uri != null && uri.startsWith("file:///android_asset/");
    }

    public static boolean isResourceUri(String uri) {
        return uri != null && uri.startsWith("android.resource://");
    }
}
