package ir.lorlelia.appche.themes.bluxtheme.core.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.init.BluxInitializer;

/**
 * The settings of one app folder: a key to value table and an image cache that maps a source uri
 * to the file name it was copied under in the folder's images/. path must end with a separator.
 */
public class DataRegister extends SQLiteOpenHelper {

    public static String dbName = "blux.db";
    Context context;

    public DataRegister(Context context, String path) {
        super(context, path + dbName, null, 1);
        this.context = context;
    }

    /**
     * A new database gets both tables, then the theme's defaults, written into the database being
     * created.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE `settings` (`key` TEXT NOT NULL PRIMARY KEY, `value` TEXT);");
        db.execSQL("CREATE TABLE `image_cache` (`uri` TEXT NOT NULL PRIMARY KEY, `file_name` TEXT NOT NULL);");
        BluxInitializer.setDefaultDatas(context, this, db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void simpleQuery(SQLiteDatabase db, String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        db.insertWithOnConflict("settings", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void storeCacheForMeQuery(SQLiteDatabase db, String uri, String fileName) {
        ContentValues values = new ContentValues();
        values.put("uri", uri);
        values.put("file_name", fileName);
        db.insertWithOnConflict("image_cache", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void storeItForMe(String key, String value) {
        simpleQuery(getWritableDatabase(), key, value);
    }

    public void storeCacheForMe(String uri, String fileName) {
        storeCacheForMeQuery(getWritableDatabase(), uri, fileName);
    }

    public String giveItToMe(String key) {
        return readOne("SELECT `value` FROM `settings` WHERE `key` = ?", key);
    }

    public String giveCacheToMe(String uri) {
        return readOne("SELECT `file_name` FROM `image_cache` WHERE `uri` = ?", uri);
    }

    private String readOne(String sql, String arg) {
        if (arg == null)
            return null;
        Cursor c = getWritableDatabase().rawQuery(sql, new String[]{arg});
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }
}
