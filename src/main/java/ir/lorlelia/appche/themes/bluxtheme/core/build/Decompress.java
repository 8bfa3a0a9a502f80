/*
 * Streams a zip from the app's assets one entry at a time and writes each entry under location at
 * the entry's own relative path, creating folders as needed. An IOException ends the whole
 * extraction and is only printed, so entries already written stay on disk.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.build;

import android.content.Context;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts a zip asset, the theme's template project, into a folder. ppath is the host's and
 * plays no part here.
 */
public class Decompress {

    public static void unzip(Context context, String zipFile, String location, String ppath) {
        try (ZipInputStream zin = new ZipInputStream(context.getAssets().open(zipFile))) {
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File target = new File(location, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(target)) {
                    // Copies only the current entry, because ZipInputStream reports end of stream
                    // at the end of each entry.
                    IOUtils.copy(zin, out);
                }
                zin.closeEntry();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
