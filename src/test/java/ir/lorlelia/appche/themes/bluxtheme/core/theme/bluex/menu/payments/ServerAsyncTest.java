/*
 * Checks that ServerAsync, when it cannot reach its server, still runs its finish callback and
 * leaves every stored payment event unsynced in UserDataStore. Two events are inserted straight
 * into the payments table, the task is run, and the store is read back in both synced states.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.menu.payments;

import static ir.lorlelia.appche.themes.bluxtheme.TestSupport.*;
import static org.junit.Assert.*;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerAsyncTest {

    @Test
    public void unreachableServerLeavesEveryEventUnsynced() throws Exception {
        UserDataStore store = new UserDataStore(app());
        SQLiteDatabase db = store.getWritableDatabase();
        for (String event : new String[]{"{\"sku\":\"a\"}", "{\"sku\":\"b\"}"}) {
            ContentValues values = new ContentValues();
            values.put("data", event);
            db.insert("payments", null, values);
        }
        db.close();

        AtomicBoolean finished = new AtomicBoolean();
        // The callback flags completion so the test can wait for the background task.
        new ServerAsync(app(), true, () -> finished.set(true)).execute();
        waitFor(finished::get);

        // getPayments(false) returns the unsynced events in insert order, and none have moved to
        // synced.
        assertEquals(2, store.getPayments(false).size());
        assertEquals("{\"sku\":\"a\"}", store.getPayments(false).get(0).toString());
        assertTrue(store.getPayments(true).isEmpty());
    }
}
