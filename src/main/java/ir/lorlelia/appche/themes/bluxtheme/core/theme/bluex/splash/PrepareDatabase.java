package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.splash;

import android.content.Context;

import ir.lorlelia.appche.themes.bluxtheme.core.data.DataRegister;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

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

        FileUtils.copyInputStreamToFile(context.getAssets().open(DataRegister.dbName), database);
    }
}
