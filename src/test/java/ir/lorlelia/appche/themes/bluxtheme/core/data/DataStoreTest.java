/*
 * Checks the app's local storage. DataStore keeps app and theme records, DataRegister holds a
 * recorded app's key-value settings and image cache names, and AppInfo reads version and device
 * codes. Tests record an app folder first and, where it matters, read values back through a fresh
 * object, so what is checked is what was persisted.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.data;

import static ir.lorlelia.appche.themes.bluxtheme.TestSupport.*;
import static org.junit.Assert.*;

import android.os.Build;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DataStoreTest {

    @Test
    public void appsRoundTripAndDeleteRemovesTheFolder() throws Exception {
        String path = recordApp(appObject("کافه", "ir.example.cafe", 3, "0.3"));
        // The folder's last name is the app id.
        long id = Long.parseLong(new File(path).getName());
        DataStore dataStore = new DataStore(app());

        AppObject stored = dataStore.getAppFromId(id);
        assertEquals("ir.example.cafe", stored.getPackageName());
        assertEquals(3, stored.getVersionCode());
        stored.setVersionName("0.4");
        dataStore.updateApp(stored);
        assertEquals("0.4", dataStore.getApps().get(0).getVersionName());
        // A second app with the same package is refused and gets -1 as its id.
        assertEquals(-1, dataStore.insertApp(appObject("دیگر", "ir.example.cafe", 1, "1")));

        // Deleting removes both the record and the app's folder, so the lookups and the file check
        // fail afterwards.
        dataStore.deleteApp(id);
        assertFalse(dataStore.isAppIdExist(id));
        assertNull(dataStore.getAppFromId(id));
        assertFalse(new File(path).exists());
    }

    @Test
    public void themesRoundTripWithScreenshotsAndActions() throws Exception {
        recordApp(appObject("a", "a.b", 1, "1"));
        DataStore dataStore = new DataStore(app());
        ThemeObject theme = new ThemeObject();
        theme.setName("بلوکس");
        theme.setDesc("آشپزی");
        theme.setPackageName("ir.lorlelia.appche.themes.bluxtheme");
        theme.setThumbPath("thumb.png");
        theme.setScreenShots(new ArrayList<>(List.of("s1.png", "s2.png")));
        theme.setActions(new ArrayList<>(List.of(new Action("ساخت", "ir.example.BUILD"))));

        // A new theme gets a positive id, and its screenshots and actions come back in the same
        // order.
        long id = dataStore.insertTheme(theme);
        assertTrue(id > 0);
        ThemeObject stored = dataStore.getThemeFromId(id);
        assertEquals("ir.lorlelia.appche.themes.bluxtheme", stored.getPackageName());
        assertEquals(List.of("s1.png", "s2.png"), stored.getScreenShots());
        assertEquals("ir.example.BUILD", stored.getActions().get(0).getActionUri());
        assertEquals(1, dataStore.getThemes().size());

        // isThemeFileExist looks for file.apk under themesPath plus the theme id, so it turns true
        // only once that file is created.
        assertFalse(dataStore.isThemeFileExist(id));
        new File(DataStore.themesPath + id).mkdirs();
        new File(DataStore.themesPath + id + "/file.apk").createNewFile();
        assertTrue(dataStore.isThemeFileExist(id));
        // The test app's own package counts as installed.
        assertTrue(dataStore.isAppInstalled(app().getPackageName()));
        assertFalse(dataStore.isAppInstalled("ir.example.missing"));
    }

    @Test
    public void newRegisterHoldsTheThemeDefaults() throws Exception {
        String path = recordApp(appObject("a", "a.b", 1, "1"));
        DataRegister register = new DataRegister(app(), path);

        // A new register is filled with the theme's defaults: the splash text, the cache name for
        // the bundled menu picture and four menu entries.
        assertEquals("آشپزی مدرن", register.giveItToMe("splash_text"));
        assertEquals("menu1.jpg", register.giveCacheToMe("file:///android_asset/images/menu1.jpg"));
        JSONArray menu = new JSONArray(register.giveItToMe("menu_list_data"));
        assertEquals(4, menu.length());
        // Each menu entry's id is itself a register key holding that entry's list of items. The
        // first entry's list holds one item.
        JSONArray firstList = new JSONArray(register.giveItToMe(menu.getJSONObject(0).getString("id")));
        assertEquals("اسموتی موکا", firstList.getJSONObject(0).getString("title"));
        assertEquals(1, firstList.length());
        // Unknown keys give null, not an empty string.
        assertNull(register.giveItToMe("missing"));

        register.storeItForMe("splash_text", "نو");
        // A second register on the same folder sees the change, so stored values reach disk.
        assertEquals("نو", new DataRegister(app(), path).giveItToMe("splash_text"));
    }

    @Test
    public void appInfoReadsVersionAndDeviceCode() {
        // With SERIAL set to ABCDEF12, both the device code and the install id come out as ABCD,
        // the first four characters.
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", "ABCDEF12");
        assertEquals(1, AppInfo.getVersionCode(app()));
        assertEquals("ABCD", AppInfo.getDeviceCode(app()));
        assertEquals("ABCD", AppInfo.getInstallId());
    }
}
