/*
 * Turns a path on storage into a file uri through a File.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.utils;

import android.net.Uri;

import java.io.File;

public class UriUtils {

    public static Uri getUriFromStorage(String path) {
        return Uri.fromFile(new File(path));
    }
}
