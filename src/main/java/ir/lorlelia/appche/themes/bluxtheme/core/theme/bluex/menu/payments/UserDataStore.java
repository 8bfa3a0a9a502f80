/*
 * Keeps payment events in an SQLite table, payments, in user_data.db; each row holds its JSON text
 * and a synced flag that starts at 0. getPayments reads the rows with one flag value as
 * PaymentEvent objects, and setPaymentSynced sets one row's flag to 1. Both open the database and
 * close it before returning.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.menu.payments;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The payment events stored on the device, each with whether the server has confirmed it.
 */
public class UserDataStore extends SQLiteOpenHelper {

    static String dbName = "user_data.db";

    public UserDataStore(Context context) {
        super(context, dbName, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE `payments` (" +
                "`id`\tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE," +
                "`data`\tTEXT NOT NULL," +
                "`synced`\tINTEGER NOT NULL DEFAULT 0" +
                ");");
    }

    /**
     * The helper version is fixed at 1, so this never runs for a database this class created.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<PaymentEvent> getPayments(boolean synced) {
        ArrayList<PaymentEvent> payments = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        // true selects rows with the flag at 1, false selects those still at 0.
        Cursor c = db.rawQuery("SELECT `id`, `data` FROM `payments` WHERE `synced` = ?", new String[]{synced ? "1" : "0"});
        while (c.moveToNext()) {
            payments.add(new PaymentEvent(c.getLong(0), c.getString(1)));
        }
        c.close();
        db.close();
        return payments;
    }

    public void setPaymentSynced(long id) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("synced", 1);
        db.update("payments", values, "id=?", new String[]{id + ""});
        db.close();
    }
}
