package ir.lorlelia.appche.themes.bluxtheme.core.build;

import android.content.Context;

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
            byte[] buffer = new byte[4096];
            while ((entry = zin.getNextEntry()) != null) {
                File target = new File(location, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(target);
                int read;
                while ((read = zin.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                out.close();
                zin.closeEntry();
            }
            zin.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
