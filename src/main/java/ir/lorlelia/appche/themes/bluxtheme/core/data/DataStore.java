/*
 * Keeps themes and generated apps in an SQLite database file under a folder on external storage,
 * next to per-id folders that hold theme APKs and app files. Each query or write method opens the
 * database through the helper, works on one table and closes it before returning, so callers may
 * call them in any order. Theme rows store their screenshot list and action list as JSON text,
 * which paired helpers encode on insert and decode on read. The other methods check installed
 * packages and files, start the system installer for a theme APK and keep string settings in named
 * SharedPreferences.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.data;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataStore extends SQLiteOpenHelper {

    /**
     * Root folder on external storage: the database file and the Themes and Apps folders all sit
     * below it, and each item's files go in a subfolder named by its row id.
     */
    public static final String basePath = (Environment.getExternalStorageDirectory()) + "/Appche/";
    public static final String themesPath = basePath + "Themes/";
    public static final String appsPath = basePath + "Apps/";
    static String dbName = "info.db";
    /**
     * Used for package manager lookups and for starting the install activity.
     */
    Context context;

    public DataStore(Context context) {
        // Because the name is an absolute path, the helper opens the file at that location instead
        // of in the app's private databases folder; 4 is the schema version checked on each open.
        super(context, basePath + dbName, null, 4);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created; screen_shots and actions hold JSON
        // array text produced by javaArrayToJsonArray and actionsToJsonArray.
        String CREATE_THEMES_TABLE = "CREATE TABLE `apch_themes` (" +
                "`id`\tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE," +
                "`name`\tTEXT NOT NULL," +
                "`desc`\tTEXT NOT NULL," +
                "`packageName`\tTEXT NOT NULL," +
                "`thumb_path`\tINTEGER NOT NULL," +
                "`screen_shots`\tTEXT NOT NULL," +
                "`actions`\tTEXT NOT NULL" +
                ");";
        db.execSQL(CREATE_THEMES_TABLE);

        // The package column is UNIQUE, so inserting a second app with the same package fails and
        // db.insert returns -1; SQLite lets several rows have a NULL package.
        String CREATE_APPS_TABLE = "CREATE TABLE `apch_apps` (" +
                "`id`\tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE," +
                "`name`\tTEXT NOT NULL," +
                "`package`\tTEXT UNIQUE," +
                "`icon_path`\tTEXT," +
                "`versionCode`\tINTEGER," +
                "`versionName`\tTEXT," +
                "`themeId`\tINTEGER NOT NULL," +
                "`buildTime`\tINTEGER NOT NULL" +
                ");";
        db.execSQL(CREATE_APPS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Reads every row of apch_apps into AppObjects; returns an empty list when the table has no
     * rows.
     */
    public ArrayList<AppObject> getApps() {
        ArrayList<AppObject> apps = new ArrayList<>();

        String selectQuery = "SELECT  * FROM apch_apps";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        // moveToFirst returns false on an empty result, so the do-while only runs when at least
        // one row exists.
        if (c.moveToFirst()) {
            do {
                AppObject tempT = new AppObject();
                tempT.setDbId(c.getLong(c.getColumnIndex("id")));
                tempT.setName(c.getString(c.getColumnIndex("name")));
                tempT.setPackageName(c.getString(c.getColumnIndex("package")));
                tempT.setIconPath(c.getString(c.getColumnIndex("icon_path")));
                tempT.setVersionCode(c.getInt(c.getColumnIndex("versionCode")));
                tempT.setVersionName(c.getString(c.getColumnIndex("versionName")));
                tempT.setThemeId(c.getLong(c.getColumnIndex("themeId")));
                tempT.setBuildTime(c.getLong(c.getColumnIndex("buildTime")));

                apps.add(tempT);
            } while (c.moveToNext());
        }
        c.close();
        db.close();

        return apps;
    }

    /**
     * Builds a ThemeObject for each row and decodes the two JSON columns; a malformed JSON value
     * gives an empty list for that field instead of failing the whole read.
     */
    public ArrayList<ThemeObject> getThemes() {
        ArrayList<ThemeObject> themes = new ArrayList<>();

        String selectQuery = "SELECT  * FROM apch_themes";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                ThemeObject tempT = new ThemeObject();
                tempT.setDbId(c.getLong(c.getColumnIndex("id")));
                tempT.setName(c.getString(c.getColumnIndex("name")));
                tempT.setDesc(c.getString(c.getColumnIndex("desc")));
                tempT.setPackageName(c.getString(c.getColumnIndex("packageName")));
                tempT.setThumbPath(c.getString(c.getColumnIndex("thumb_path")));
                tempT.setScreenShots(jsonArrayToJavaArray(c.getString(c.getColumnIndex("screen_shots"))));
                tempT.setActions(parseActionsFromJson(c.getString(c.getColumnIndex("actions"))));
                themes.add(tempT);
            } while (c.moveToNext());
        }
        c.close();
        db.close();

        return themes;
    }

    /**
     * Returns the matching theme, or null when no row has that id; cursor and database are closed
     * on both paths.
     */
    public ThemeObject getThemeFromId(long themeId) {

        String selectQuery = "SELECT  * FROM apch_themes where id = " + themeId;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            ThemeObject tempT = new ThemeObject();
            tempT.setDbId(c.getLong(c.getColumnIndex("id")));
            tempT.setName(c.getString(c.getColumnIndex("name")));
            tempT.setDesc(c.getString(c.getColumnIndex("desc")));
            tempT.setPackageName(c.getString(c.getColumnIndex("packageName")));
            tempT.setThumbPath(c.getString(c.getColumnIndex("thumb_path")));
            tempT.setScreenShots(jsonArrayToJavaArray(c.getString(c.getColumnIndex("screen_shots"))));
            tempT.setActions(parseActionsFromJson(c.getString(c.getColumnIndex("actions"))));
            c.close();
            db.close();
            return tempT;
        }
        c.close();
        db.close();

        return null;
    }


    /**
     * Writes the id returned by insert back into the object, so the caller can use it to name the
     * Apps/<id>/ folder; on failure that id is -1.
     */
    public long insertApp(AppObject tobj) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("name", tobj.getName());
        values.put("package", tobj.getPackageName());
        values.put("icon_path", tobj.getIconPath());
        values.put("versionCode", tobj.getVersionCode());
        values.put("versionName", tobj.getVersionName());
        values.put("themeId", tobj.getThemeId());
        values.put("buildTime", tobj.getBuildTime());

        long t_inserted_id = db.insert("apch_apps", null, values);
        tobj.setDbId(t_inserted_id);
        db.close();

        return t_inserted_id;
    }

    /**
     * Overwrites every column of the row whose id equals the object's db id; when no row has that
     * id, nothing changes.
     */
    public void updateApp(AppObject tobj) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("name", tobj.getName());
        values.put("package", tobj.getPackageName());
        values.put("icon_path", tobj.getIconPath());
        values.put("versionCode", tobj.getVersionCode());
        values.put("versionName", tobj.getVersionName());
        values.put("themeId", tobj.getThemeId());
        values.put("buildTime", tobj.getBuildTime());

        // The id goes in as a bound argument, turned into text by appending an empty string.
        db.update("apch_apps", values, "id=?", new String[]{tobj.getDbId() + ""});

        db.close();
    }

    /**
     * Same mapping as getApps for a single row; returns null when the id is not found.
     */
    public AppObject getAppFromId(long appId) {

        String selectQuery = "SELECT  * FROM apch_apps where id = " + appId;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            AppObject tempT = new AppObject();
            tempT.setDbId(c.getLong(c.getColumnIndex("id")));
            tempT.setName(c.getString(c.getColumnIndex("name")));
            tempT.setPackageName(c.getString(c.getColumnIndex("package")));
            tempT.setIconPath(c.getString(c.getColumnIndex("icon_path")));
            tempT.setVersionCode(c.getInt(c.getColumnIndex("versionCode")));
            tempT.setVersionName(c.getString(c.getColumnIndex("versionName")));
            tempT.setThemeId(c.getLong(c.getColumnIndex("themeId")));
            tempT.setBuildTime(c.getLong(c.getColumnIndex("buildTime")));
            c.close();
            db.close();
            return tempT;
        }
        c.close();
        db.close();

        return null;
    }

    /**
     * Lists are JSON-encoded before the write; the returned id also names the Themes/<id>/ folder
     * that isThemeFileExist and requestThemeInstall read.
     */
    public long insertTheme(ThemeObject tobj) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("name", tobj.getName());
        values.put("desc", tobj.getDesc());
        values.put("packageName", tobj.getPackageName());
        values.put("thumb_path", tobj.getThumbPath());
        values.put("screen_shots", javaArrayToJsonArray(tobj.getScreenShots()));
        values.put("actions", actionsToJsonArray(tobj.getActions()));

        long t_inserted_id = db.insert("apch_themes", null, values);
        tobj.setDbId(t_inserted_id);
        db.close();

        return t_inserted_id;
    }

    /**
     * Example: the text ["a","b"] gives a list of "a" and "b"; each element is turned into text
     * with toString, so numbers or nested objects come back as their text form. A parse error is
     * printed and an empty list is returned.
     */
    public ArrayList<String> jsonArrayToJavaArray(String jsonString) {
        ArrayList<String> array = new ArrayList<>();

        try {
            JSONArray jArray = new JSONArray(jsonString);

            for (int i = 0, count = jArray.length(); i < count; i++) {
                array.add(jArray.get(i).toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Inverse of jsonArrayToJavaArray: the list "a", "b" becomes the text ["a","b"].
     */
    public String javaArrayToJsonArray(ArrayList<String> javaArray) {
        JSONArray jArray = new JSONArray();

        for (int i = 0; i < javaArray.size(); i++) {
            jArray.put(javaArray.get(i));
        }

        return jArray.toString();
    }

    /**
     * getPackageInfo throws NameNotFoundException when no package with that name is installed, and
     * that exception is the only way this returns false.
     */
    public boolean isAppInstalled(String packageNameUri) {
        PackageManager pm = context.getPackageManager();
        boolean installed;
        try {
            pm.getPackageInfo(packageNameUri, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }

        return installed;
    }

    /**
     * Example: id 7 is looked up at basePath + "Themes/7/file.apk".
     */
    public boolean isThemeFileExist(long dbId) {

        String filePath = themesPath + dbId + "/file.apk";

        File file = new File(filePath);
        return file.exists();
    }

    /**
     * ACTION_VIEW with the APK MIME type hands the file to the system package installer;
     * FLAG_ACTIVITY_NEW_TASK is needed because the stored context may not be an Activity.
     */
    public void requestThemeInstall(long dbId) {

        String filePath = themesPath + dbId + "/file.apk";

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Each themeK names a separate preferences file; commit writes the change synchronously before
     * returning.
     */
    public static void storeItForMe(Activity ctx, String themeK, String key, String value) {

        SharedPreferences settings = ctx.getSharedPreferences(themeK, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns null when the key was never stored in that preferences file.
     */
    public static String giveItToMe(Activity ctx, String themeK, String key) {
        SharedPreferences settings = ctx.getSharedPreferences(themeK, Context.MODE_PRIVATE);

        return settings.getString(key, null);
    }

    /**
     * Checks the file directly, because opening it through the helper would create the database if
     * it were missing.
     */
    public boolean isDbFileExist() {

        String filePath = basePath + dbName;

        File file = new File(filePath);
        return file.exists();
    }

    /**
     * Each element must be an object with string fields "name" and "action"; if one is malformed,
     * parsing stops there and keeps the actions read before it. Example:
     * [{"name":"Open","action":"x"}] gives one Action.
     */
    public ArrayList<Action> parseActionsFromJson(String actions) {
        ArrayList<Action> newActions = new ArrayList<>();

        try {
            JSONArray jsonArr = new JSONArray(actions);

            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject jsonObj = jsonArr.getJSONObject(i);
                newActions.add(new Action(jsonObj.getString("name"), jsonObj.getString("action")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return newActions;
    }

    /**
     * Stores getActionUri under the key "action", the same key parseActionsFromJson reads, so a
     * stored list reads back unchanged.
     */
    public String actionsToJsonArray(ArrayList<Action> actions) {


        JSONArray jsonArray = new JSONArray();

        try {
            for (int i = 0; i < actions.size(); i++) {

                Action obj = actions.get(i);
                JSONObject jsonDataObj = new JSONObject();

                jsonDataObj.put("name", obj.getName());
                jsonDataObj.put("action", obj.getActionUri());
                jsonArray.put(jsonDataObj);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonArray.toString();

    }

    /**
     * Only the row count matters, so the query selects just the id column.
     */
    public boolean isAppIdExist(long appId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "SELECT id FROM apch_apps WHERE id=" + appId;
        Cursor res = db.rawQuery(sql, null);
        if (res.getCount() > 0) {

            res.close();
            db.close();
            return true;
        }

        res.close();
        db.close();
        return false;
    }

    /**
     * Removes Apps/<appId>/ together with everything inside it; an IOException is printed and not
     * rethrown.
     */
    public void deleteAppDirectory(long appId) {
        String dirPath = DataStore.appsPath + appId + "/";

        File file = new File(dirPath);
        try {
            FileUtils.deleteDirectory(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized on this instance so that two deletes through the same DataStore don't
     * interleave. The row is removed first, then its folder; an id with no row still leads to the
     * folder delete.
     */
    public synchronized void deleteApp(long dbId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from apch_apps where id=" + dbId);
        db.close();

        deleteAppDirectory(dbId);
    }

}
