package ir.lorlelia.appche.themes.bluxtheme.core.build;

import android.content.Context;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts a zip asset, the theme's template project, into a folder. ppath is the host's and
 * plays no part here.
 */
public class Decompress {

    public static void unzip(Context context, String zipFile, String location, String ppath) {
        try {
            InputStream in = context.getAssets().open(zipFile);
            ZipInputStream zin = new ZipInputStream(in);
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File target = new File(location, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(target);
                IOUtils.copy(zin, out);
                out.close();
                zin.closeEntry();
            }
            zin.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
