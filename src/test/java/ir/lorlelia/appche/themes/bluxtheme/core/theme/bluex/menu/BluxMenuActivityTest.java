/*
 * Drives BluxMenuActivity for a recorded app with the four default menu entries. It shows a title
 * and one row per entry, and tapping a row starts BluxListActivity with that entry's id, the
 * folder path and appId. An entry marked iap first shows NotActiveAlertComponent for a result, and
 * opens its list only when that answers OK; after that the alert is not shown again. A release
 * launch starts the payment sync.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.menu;

import static ir.lorlelia.appche.themes.bluxtheme.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import ir.lorlelia.appche.themes.bluxtheme.core.data.DataRegister;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.list.BluxListActivity;

import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BluxMenuActivityTest {

    String path;
    DataRegister register;
    JSONArray entries;

    @Before
    public void setUp() throws Exception {
        path = recordApp(appObject("a", "a.b", 1, "1"));
        register = new DataRegister(app(), path);
        entries = new JSONArray(register.giveItToMe("menu_list_data"));
    }

    BluxMenuActivity openMenu() {
        Intent intent = new Intent(app(), BluxMenuActivity.class).putExtra("path", path).putExtra("appId", 3L);
        return Robolectric.buildActivity(BluxMenuActivity.class, intent).setup().get();
    }

    void tap(Activity activity, String title) {
        ((View) findText(activity.getWindow().getDecorView(), title).getParent()).performClick();
    }

    @Test
    public void menuShowsTitleAndEntriesAndOpensTheTappedList() throws Exception {
        BluxMenuActivity menu = openMenu();
        List<String> texts = texts(menu.getWindow().getDecorView());
        assertEquals("طرز تهیه انواع خوراکی ها", texts.get(0));
        // The rows follow the order of menu_list_data.
        assertEquals(List.of("نوشیدنی ها", "کیک ها", "بستنی ها", "غذاهای ساده"), texts.subList(1, 5));
        View lastRow = (View) findText(menu.getWindow().getDecorView(), "غذاهای ساده").getParent();
        View scrolledContent = (View) lastRow.getParent().getParent();
        // The scrolled content must be tall enough to hold the last row, so no entry is cut off.
        assertTrue(scrolledContent.getHeight() >= lastRow.getY() + lastRow.getHeight());

        // Tapping the second row passes the second entry's id.
        tap(menu, "کیک ها");
        Intent list = shadowOf(menu).getNextStartedActivity();
        assertEquals(BluxListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(entries.getJSONObject(1).getString("id"), list.getStringExtra("id"));
        assertEquals(path, list.getStringExtra("path"));
        assertEquals(3L, list.getLongExtra("appId", 0));
    }

    @Test
    public void releaseMenuStartsThePaymentSync() throws Exception {
        // The release extra marks a release launch, and no appId is passed.
        Intent intent = new Intent(app(), BluxMenuActivity.class).putExtra("path", path).putExtra("release", "release");
        Robolectric.buildActivity(BluxMenuActivity.class, intent).setup();
        // ServerAsync reads the stored events first, which opens the payment store
        waitFor(() -> app().getDatabasePath("user_data.db").exists());
    }

    @Test
    public void iapEntryShowsTheAlertOnceThenItsList() throws Exception {
        // The third entry is marked iap and written back, so the menu reads it when it starts.
        entries.getJSONObject(2).put("iap", true);
        register.storeItForMe("menu_list_data", entries.toString());
        BluxMenuActivity menu = openMenu();

        tap(menu, "بستنی ها");
        // The first tap starts the alert for a result instead of the list.
        ShadowActivity.IntentForResult alertIntent = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(NotActiveAlertComponent.class.getName(), alertIntent.intent.getComponent().getClassName());
        NotActiveAlertComponent alert = Robolectric.buildActivity(NotActiveAlertComponent.class, alertIntent.intent).setup().get();
        findText(alert.getWindow().getDecorView(), "باشه").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(alert).getResultCode());
        // Passing the alert's own result back to the menu makes it open the tapped entry's list.
        shadowOf(menu).receiveResult(alertIntent.intent, Activity.RESULT_OK, shadowOf(alert).getResultIntent());
        assertEquals(entries.getJSONObject(2).getString("id"), shadowOf(menu).getNextStartedActivity().getStringExtra("id"));

        // A second tap goes straight to the list, because the alert is shown only once.
        tap(menu, "بستنی ها");
        Intent second = shadowOf(menu).getNextStartedActivity();
        assertEquals(BluxListActivity.class.getName(), second.getComponent().getClassName());
        assertEquals(entries.getJSONObject(2).getString("id"), second.getStringExtra("id"));
    }

    @Test
    public void alertBackAnswersLikeDoneButStoresNothing() {
        // selectedPageIndex is carried through and returned in the result.
        Intent intent = new Intent(app(), NotActiveAlertComponent.class).putExtra("selectedPageIndex", 2).putExtra("iap", true);
        NotActiveAlertComponent alert = Robolectric.buildActivity(NotActiveAlertComponent.class, intent).setup().get();
        // Back answers RESULT_OK with the index, like the done button, but the demo alert is not
        // marked as stored.
        alert.onBackPressed();

        assertEquals(Activity.RESULT_OK, shadowOf(alert).getResultCode());
        assertEquals(2, shadowOf(alert).getResultIntent().getIntExtra("selectedPageIndex", -1));
        assertFalse(DemoAlertData.isDemoAlertStored(alert));
    }
}
