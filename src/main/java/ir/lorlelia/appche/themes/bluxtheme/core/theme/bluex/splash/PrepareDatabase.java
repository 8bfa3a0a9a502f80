package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.splash;

import android.content.Context;

import ir.lorlelia.appche.themes.bluxtheme.core.data.DataRegister;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * In a built app the settings database travels as an asset. It is copied into the files folder
 * that the splash opens, once: a database already there is kept.
 */
public class PrepareDatabase {

    public static void createDataBase(Context context) throws IOException {
        File folder = new File("/data/data/" + context.getPackageName() + "/files/");
        folder.mkdirs();
        File database = new File(folder, DataRegister.dbName);
        if (database.exists())
            return;

        InputStream in = context.getAssets().open(DataRegister.dbName);
        OutputStream out = new FileOutputStream(database);
        byte[] buffer = new byte[1024];
        int length;
        while ((length = in.read(buffer)) > 0) {
            out.write(buffer, 0, length);
        }
        out.flush();
        out.close();
        in.close();
    }
}
