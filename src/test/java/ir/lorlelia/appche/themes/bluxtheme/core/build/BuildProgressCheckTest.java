/*
 * Drives the app build screen BuildProgressCheck and its helper MakeItReady through Robolectric,
 * against an app folder recorded in setUp. The tests check each build mode's stages, the child
 * screens it starts for results, the edited manifest and the assets copied into the folder's temp
 * directory. They also check how cancelling or a failing stage ends the build. Each test starts
 * the screen through start, lets posted stages run with idleFor, and answers child screens with
 * receiveResult in the order the build asks for them.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.build;

import static ir.lorlelia.appche.themes.bluxtheme.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import ir.lorlelia.appche.themes.bluxtheme.core.data.DataRegister;
import ir.lorlelia.appche.themes.bluxtheme.core.data.DataStore;

import java.io.File;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

@RunWith(RobolectricTestRunner.class)
public class BuildProgressCheckTest {

    /**
     * Folder of the recorded app. It ends with a separator, because files under it are named by
     * plain concatenation, such as path + "temp/AndroidManifest.xml".
     */
    String path;
    /**
     * Parsed from the folder's last name, so the folder is named by the app id.
     */
    long appId;
    DataRegister register;
    /**
     * Kept so a test can pause, stop and destroy the same screen it started.
     */
    ActivityController<BuildProgressCheck> controller;

    @Before
    public void setUp() throws Exception {
        path = recordApp(appObject("آشپزی من", "ir.example.cook", 7, "1.7"));
        appId = Long.parseLong(new File(path).getName());
        register = new DataRegister(app(), path);
    }

    /**
     * Every build test launches the screen with this intent: the app id, the store's base folder,
     * "p" for ppath and the mode under test. The screen is then run to its resumed state.
     */
    BuildProgressCheck start(String buildMode) {
        Intent intent = new Intent(app(), BuildProgressCheck.class).putExtra("appId", appId)
                .putExtra("mainRoot", DataStore.basePath).putExtra("ppath", "p").putExtra("buildMode", buildMode);
        controller = Robolectric.buildActivity(BuildProgressCheck.class, intent).setup();
        return controller.get();
    }

    /**
     * Parses the manifest the build wrote into temp, so the checks read the edited file from disk.
     */
    Document manifest() throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path + "temp/AndroidManifest.xml"));
    }

    @Test
    public void paidBuildRunsEveryStageAndEditsTheTemplate() throws Exception {
        // With this flag set, the paid build also asks for an id through AdadGetId after the
        // submit step.
        register.storeItForMe("adad", "true");
        BuildProgressCheck build = start(BuildModes.paidBuildMode);
        idleFor(2500);
        // By this point the build has reached the submit step. That screen is started by action
        // name, for a result, and carries the app's package.
        ShadowActivity.IntentForResult submit = shadowOf(build).getNextStartedActivityForResult();
        assertEquals("ir.lorlelia.appche.core.finance.SubmitAppComponent", submit.intent.getAction());
        assertEquals("ir.example.cook", submit.intent.getStringExtra("package"));
        // The appDbId the submit screen returns ends up in the app's register.
        shadowOf(build).receiveResult(submit.intent, Activity.RESULT_OK, new Intent().putExtra("appDbId", "42"));
        idleFor(600);
        ShadowActivity.IntentForResult adad = shadowOf(build).getNextStartedActivityForResult();
        assertEquals(AdadGetId.class.getName(), adad.intent.getComponent().getClassName());
        shadowOf(build).receiveResult(adad.intent, Activity.RESULT_OK, new Intent().putExtra("data", "adad-77"));
        // The remaining stages copy files and edit the manifest. The screen then finishes with
        // RESULT_OK and echoes the mode back.
        idleFor(3000);

        assertTrue(build.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(build).getResultCode());
        assertEquals(BuildModes.paidBuildMode, shadowOf(build).getResultIntent().getStringExtra("buildMode"));
        assertEquals("42", register.giveItToMe("appDbId"));
        Element root = manifest().getDocumentElement();
        assertEquals("ir.example.cook", root.getAttribute("package"));
        assertEquals("7", root.getAttribute("android:versionCode"));
        assertEquals("1.7", root.getAttribute("android:versionName"));
        // The label comes from the app object's name, and the version attributes from its code 7
        // and name "1.7".
        assertEquals("آشپزی من", ((Element) root.getElementsByTagName("application").item(0)).getAttribute("android:label"));
        Element meta = (Element) root.getElementsByTagName("meta-data").item(0);
        assertEquals("AdadToken", meta.getAttribute("android:name"));
        assertEquals("adad-77", meta.getAttribute("android:value"));
        // This build drops the payment permission from the manifest, while the free-build test
        // below expects it kept.
        assertFalse(Files.readString(new File(path + "temp/AndroidManifest.xml").toPath()).contains("PAY_THROUGH_BAZAAR"));
        assertTrue(new File(path + "temp/assets/" + DataRegister.dbName).exists());
        assertTrue(new File(path + "temp/assets/images/menu1.jpg").exists());
        // The launcher icon in temp must be byte-identical to the app's ic.png.
        assertArrayEquals(Files.readAllBytes(new File(path + "ic.png").toPath()),
                Files.readAllBytes(new File(path + "temp/res/drawable-hdpi-v4/ic_launcher.png").toPath()));
        // Destroying a finished build leaves temp in place. Only a cancelled or failed build
        // removes it, as the later tests check.
        controller.pause().stop().destroy();
        assertTrue(new File(path + "temp/AndroidManifest.xml").exists());
    }

    @Test
    public void freeBuildSkipsSubmitAndIapAndKeepsWhatIsUnused() throws Exception {
        // The first menu entry is marked as an in-app purchase, and the free build must still skip
        // the purchase handling.
        JSONArray entries = new JSONArray(register.giveItToMe("menu_list_data"));
        entries.getJSONObject(0).put("iap", true);
        register.storeItForMe("menu_list_data", entries.toString());
        BuildProgressCheck build = start(BuildModes.freeBuildMode);
        idleFor(6000);

        // No child screen is started at all: neither the submit screen nor the id screen.
        assertNull(shadowOf(build).getNextStartedActivityForResult());
        assertEquals(Activity.RESULT_OK, shadowOf(build).getResultCode());
        String manifest = Files.readString(new File(path + "temp/AndroidManifest.xml").toPath());
        assertTrue(manifest.contains("AdadApiKey"));
        assertTrue(manifest.contains("com.farsitel.bazaar.permission.PAY_THROUGH_BAZAAR"));
    }

    @Test
    public void cancelledChildEndsTheBuildAndRemovesTemp() {
        // The finance mode also reaches the submit step, so cancelling that child is enough to
        // test the cancel path.
        BuildProgressCheck build = start(BuildModes.financeBuildMode);
        idleFor(2500);
        ShadowActivity.IntentForResult submit = shadowOf(build).getNextStartedActivityForResult();
        // Temp already exists when the child is cancelled, so the later check proves the build
        // deletes it.
        assertTrue(new File(path + "temp/AndroidManifest.xml").exists());
        shadowOf(build).receiveResult(submit.intent, Activity.RESULT_CANCELED, null);

        assertTrue(build.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(build).getResultCode());
        controller.pause().stop().destroy();
        assertFalse(new File(path + "temp").exists());
    }

    @Test
    public void cancelButtonStopsTheStagesAlreadyPosted() {
        BuildProgressCheck build = start(BuildModes.freeBuildMode);
        // The click comes at 1.1 seconds, while later stages are still posted. The 6 second wait
        // after destroying shows that none of them run or recreate temp.
        idleFor(1100);
        findText(build.getWindow().getDecorView(), "انصراف").performClick();
        controller.pause().stop().destroy();
        idleFor(6000);

        assertEquals(Activity.RESULT_CANCELED, shadowOf(build).getResultCode());
        assertFalse(new File(path + "temp").exists());
    }

    @Test
    public void failedCopyOrManifestEditEndsTheBuildUnfinished() throws Exception {
        // Renaming the database away before the copy stage runs makes that stage fail. It is moved
        // back afterwards so the second half of the test starts from a whole folder.
        File database = new File(path + DataRegister.dbName), away = new File(path + "away.db");
        BuildProgressCheck build = start(BuildModes.freeBuildMode);
        assertTrue(database.renameTo(away));
        idleFor(2500);
        assertTrue(away.renameTo(database));
        idleFor(4000);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(build).getResultCode());
        controller.pause().stop().destroy();
        assertFalse(new File(path + "temp").exists());

        build = start(BuildModes.freeBuildMode);
        idleFor(2500);
        // Deleting the manifest after the copy stage makes the manifest edit fail, which must also
        // end with RESULT_CANCELED.
        assertTrue(new File(path + "temp/AndroidManifest.xml").delete());
        idleFor(4000);
        assertTrue(build.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(build).getResultCode());
    }

    @Test
    public void makeItReadyCopiesDatabaseAndPicturesAndEditsTemp() throws Exception {
        Intent intent = new Intent(app(), MakeItReady.class).putExtra("appId", appId).putExtra("mainRoot", DataStore.basePath);
        Robolectric.buildActivity(MakeItReady.class, intent).setup();
        // without the template there is no manifest to edit
        Intent failure = shadowOf(app()).getBroadcastIntents().get(0);
        assertEquals("ir.lorlelia.appche.build.apk", failure.getAction());
        // RESULT_CANCELED is 0 and RESULT_OK is -1, so the default of -5 makes a missing status
        // extra fail the check.
        assertEquals(Activity.RESULT_CANCELED, failure.getIntExtra("status", -5));

        // Unpacks the template, adds a picture in images, and points the first entry's image at a
        // file uri whose cached name is PIC.0. This gives the second run something to copy.
        Decompress.unzip(app(), "BluxTheme.zip", path + "temp/", null);
        writePng(path + "images/PIC.0", 50, 50, 0xffff0000);
        JSONArray entries = new JSONArray(register.giveItToMe("menu_list_data"));
        entries.getJSONObject(0).put("image", "file:///sdcard/pic.png");
        register.storeItForMe("menu_list_data", entries.toString());
        register.storeCacheForMe("file:///sdcard/pic.png", "PIC.0");

        Robolectric.buildActivity(MakeItReady.class, intent).setup();

        // The database, the cached picture and the icon land in temp, and the manifest package is
        // set.
        assertTrue(new File(path + "temp/assets/" + DataRegister.dbName).exists());
        assertTrue(new File(path + "temp/assets/images/PIC.0").exists());
        assertTrue(new File(path + "temp/res/drawable-hdpi-v4/ic_launcher.png").exists());
        assertEquals("ir.example.cook", manifest().getDocumentElement().getAttribute("package"));
    }

    @Test
    public void buildModeNames() {
        assertEquals("رایگان", BuildModes.getName(BuildModes.freeBuildMode));
        assertEquals("شراکتی", BuildModes.getName(BuildModes.financeBuildMode));
        assertEquals("پولی", BuildModes.getName(BuildModes.paidBuildMode));
        // Any unknown mode maps to an empty name.
        assertEquals("", BuildModes.getName("OTHER"));
    }
}
