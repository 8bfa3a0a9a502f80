package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.blocks;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the block check keeps on the device: the app's id with the host, this install's id with
 * the block server, the time of the last completed check and its answer.
 */
public class BlockData {

    static final String prefsName = "blux_block";

    public static void storeAppDbId(Context context, String appDbId) {
        prefs(context).edit().putString("appDbId", appDbId).commit();
    }

    public static String getAppDbId(Context context) {
        return prefs(context).getString("appDbId", null);
    }

    public static void storeMyDbId(Context context, String myDbId) {
        prefs(context).edit().putString("myDbId", myDbId).commit();
    }

    public static String getMyDbId(Context context) {
        return prefs(context).getString("myDbId", null);
    }

    public static void storeLastConnect(Context context, long time) {
        prefs(context).edit().putLong("lastConnect", time).commit();
    }

    public static long getLastConnect(Context context) {
        return prefs(context).getLong("lastConnect", -1);
    }

    public static void storeBlock(Context context, String block) {
        prefs(context).edit().putString("block", block).commit();
    }

    /**
     * "true" when the app is blocked, null before any check.
     */
    public static String getBlock(Context context) {
        return prefs(context).getString("block", null);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }
}
