/*
 * Drives BluxSplashActivity in three uses. A release launch has no intent and reads its settings
 * from the release folder and the meta-data. A demo launch for a recorded app folder moves on to
 * BluxMenuActivity after a delay. An editor launch, with screen width and height extras, starts
 * chooser screens for results and stores each pick. In release launches the screen also runs the
 * block check against BlockServerStub and uses the stored block flag to choose between
 * BlockComponent and the menu. The static helpers that read splash values in plain and JSON form
 * are checked at the end.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.splash;

import static ir.lorlelia.appche.themes.bluxtheme.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import ir.lorlelia.appche.themes.bluxtheme.core.data.DataRegister;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.blocks.BlockComponent;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.blocks.BlockData;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.menu.BluxMenuActivity;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.ScreenController;
import ir.lorlelia.appche.themes.bluxtheme.stubs.BlockServerStub;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BluxSplashActivityTest {

    /**
     * Started fresh for each test; its request count shows how many block checks were sent.
     */
    BlockServerStub server;

    @Before
    public void setUp() throws Exception {
        // Clears the release folder's parent before and after each test, so a release launch
        // always starts from the defaults.
        deleteTree(new File(releasePath).getParentFile());
        server = BlockServerStub.start();
    }

    @After
    public void tearDown() {
        server.stop();
        deleteTree(new File(releasePath).getParentFile());
    }

    /**
     * Launches with no intent at all, which the screen treats as a release launch.
     */
    BluxSplashActivity launchRelease() {
        return Robolectric.buildActivity(BluxSplashActivity.class).setup().get();
    }

    @Test
    public void releaseLaunchWithoutPstrIsRefused() {
        BluxSplashActivity splash = launchRelease();

        assertTrue(splash.isFinishing());
        // Without the pstr meta-data the launch is refused with a toast and finishes at once, and
        // no menu follows even after the delay.
        assertEquals("نسخه نامعتبر است", ShadowToast.getTextOfLatestToast());
        idleFor(1600);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void releaseLaunchDrawsDefaultsShowsBandAndOpensMenu() {
        // With this pstr value and a server address, the release launch sends no block requests,
        // as the zero count at the end shows.
        setMetaData("pstr", "nnp", "server", server.address());
        BluxSplashActivity splash = launchRelease();

        // The release database is created on first launch and filled with the defaults, so the
        // default splash text and background color are drawn.
        assertTrue(new File(releasePath + DataRegister.dbName).exists());
        assertEquals("آشپزی مدرن", splash.pageName.getText().toString());
        assertEquals(Color.parseColor("#008080"), ((ColorDrawable) splash.splashBackgroundColor.getBackground()).getColor());
        View copyrightBand = splash.viewRoot.getChildAt(splash.viewRoot.getChildCount() - 1);
        assertEquals(View.VISIBLE, copyrightBand.getVisibility());

        idleFor(1600);
        Intent menu = shadowOf(splash).getNextStartedActivity();
        assertEquals(BluxMenuActivity.class.getName(), menu.getComponent().getClassName());
        // The menu is told it is a release launch and is given the release folder.
        assertEquals("release", menu.getStringExtra("release"));
        assertEquals(releasePath, menu.getStringExtra("path"));
        assertTrue(splash.isFinishing());
        assertEquals(0, server.requests());
    }

    @Test
    public void demoShowsTheAppFolderSettingsThenMenu() throws Exception {
        String path = recordApp(appObject("a", "a.b", 1, "1"));
        DataRegister register = new DataRegister(app(), path);
        // The text is stored in JSON form and the background in the plain old form. A white
        // background gives black text.
        register.storeItForMe("splash_text", "{\"type\":\"text\",\"value\":\"کافه\"}");
        register.storeItForMe("splash_color", "#ffffff");
        Intent intent = new Intent(app(), BluxSplashActivity.class).putExtra("path", path).putExtra("appId", 5L);
        BluxSplashActivity splash = Robolectric.buildActivity(BluxSplashActivity.class, intent).setup().get();

        assertEquals("کافه", splash.pageName.getText().toString());
        assertEquals(Color.BLACK, splash.pageName.getCurrentTextColor());
        // Without the screen size extras, the text edit marker is hidden.
        assertEquals(View.GONE, splash.textMarker.getVisibility());
        idleFor(1600);
        Intent menu = shadowOf(splash).getNextStartedActivity();
        assertEquals(BluxMenuActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals(5L, menu.getLongExtra("appId", 0));
        assertEquals(path, menu.getStringExtra("path"));
    }

    @Test
    public void demoLeftWithinItsDelayOpensNoMenu() throws Exception {
        Intent intent = new Intent(app(), BluxSplashActivity.class).putExtra("path", recordApp(appObject("a", "a.b", 1, "1")));
        ActivityController<BluxSplashActivity> controller = Robolectric.buildActivity(BluxSplashActivity.class, intent).setup();
        // Destroying the screen before the delay ends stops the pending move to the menu.
        controller.pause().stop().destroy();
        idleFor(1600);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void editorStoresEachPickAndRedraws() throws Exception {
        String path = recordApp(appObject("a", "a.b", 1, "1"));
        // The screen size extras turn on editor mode, and the background view takes the given
        // width of 540.
        Intent intent = new Intent(app(), BluxSplashActivity.class).putExtra(ScreenController.widthKey, 540)
                .putExtra(ScreenController.heightKey, 960).putExtra("appId", 1L).putExtra("path", path);
        BluxSplashActivity splash = Robolectric.buildActivity(BluxSplashActivity.class, intent).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        DataRegister register = new DataRegister(app(), path);
        assertEquals(540, splash.splashBackgroundColor.getLayoutParams().width);

        splash.textMarker.performClick();
        ShadowActivity.IntentForResult text = shadow.getNextStartedActivityForResult();
        assertEquals("ir.lorlelia.appche.component.choose_text.ChooseTextComponent", text.intent.getAction());
        // An OK result stores the chosen text under splash_text and redraws it at once.
        shadow.receiveResult(text.intent, Activity.RESULT_OK, new Intent().putExtra("data", "غذای خانگی"));
        assertEquals("غذای خانگی", register.giveItToMe("splash_text"));
        assertEquals("غذای خانگی", splash.pageName.getText().toString());

        splash.viewRoot.findViewWithTag("colorPicker").performClick();
        ShadowActivity.IntentForResult background = shadow.getNextStartedActivityForResult();
        assertEquals(ChooseListOfSplashTypeComponent.class.getName(), background.intent.getComponent().getClassName());
        // Each chooser uses its own request code: 15 for the background here and 17 for the logo
        // below.
        assertEquals(15, background.requestCode);
        String white = "{\"type\":\"color\",\"value\":\"#ffffff\"}";
        // The JSON background is stored as returned and drawn, and on white the text turns black.
        shadow.receiveResult(background.intent, Activity.RESULT_OK, new Intent().putExtra("data", white));
        assertEquals(white, register.giveItToMe("splash_color"));
        assertEquals(Color.WHITE, ((ColorDrawable) splash.splashBackgroundColor.getBackground()).getColor());
        assertEquals(Color.BLACK, splash.pageName.getCurrentTextColor());

        File logo = new File(path + "picked.png");
        writePng(logo.getPath(), 40, 20, Color.RED);
        String logoUri = "file://" + logo.getPath();
        // The logo area is child 6 of viewRoot.
        splash.viewRoot.getChildAt(6).performClick();
        ShadowActivity.IntentForResult pic = shadow.getNextStartedActivityForResult();
        assertEquals(17, pic.requestCode);
        // A gallery pick is stored as an offline logo with its uri, and the picture is copied into
        // the folder's images under its cached name.
        shadow.receiveResult(pic.intent, Activity.RESULT_OK, new Intent().putExtra("data", logoUri).putExtra("source", "gallery"));
        JSONObject storedLogo = new JSONObject(register.giveItToMe("splash_image"));
        assertEquals("offline", storedLogo.getString("type"));
        assertEquals(logoUri, storedLogo.getString("value"));
        String cached = register.giveCacheToMe(logoUri);
        assertTrue(new File(path + "images/" + cached).exists());
        // The picked logo is drawn with no color filter.
        assertNull(splash.splashImage.getColorFilter());

        // In editor mode the screen does not move on to the menu.
        idleFor(1600);
        assertFalse(splash.isFinishing());
    }

    @Test
    public void blockCheckRegistersChecksAndShowsBlockScreenWhoseBackClosesTheApp() throws Exception {
        // Under this pstr value, the first launch with no stored db id sends two requests. The
        // first registers and returns id 1, and the second reports the block flag as true.
        setMetaData("pstr", "pyp", "server", server.address());
        BluxSplashActivity splash = launchRelease();
        // The stored last-connect time stops being -1 once the check has finished.
        waitFor(() -> BlockData.getLastConnect(app()) != -1);

        assertEquals("1", BlockData.getMyDbId(app()));
        assertEquals("true", BlockData.getBlock(app()));
        assertEquals(2, server.requests());
        idleFor(1600);
        ShadowActivity.IntentForResult block = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(BlockComponent.class.getName(), block.intent.getComponent().getClassName());
        // The block screen is passed a description that ends with a contact line.
        assertTrue(block.intent.getStringExtra("desc").endsWith("email : info@example.com"));

        BlockComponent screen = Robolectric.buildActivity(BlockComponent.class, block.intent).setup().get();
        assertTrue(texts(screen.getWindow().getDecorView()).contains("خطا"));
        // Back on the block screen cancels, and the splash screen finishes when it gets that
        // cancelled result.
        screen.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        shadowOf(splash).receiveResult(block.intent, Activity.RESULT_CANCELED, null);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void blockCheckAsksAtMostOnceADay() throws Exception {
        setMetaData("pstr", "fmb", "server", server.address());
        // A stored db id skips registration, and a last connect one hour ago is within a day, so
        // no request is sent.
        BlockData.storeMyDbId(app(), "9");
        BlockData.storeLastConnect(app(), System.currentTimeMillis() - 60 * 60 * 1000);
        launchRelease();
        idleFor(100);
        assertEquals(0, server.requests());

        // 25 hours ago is more than a day, so one check request is sent. The stored id 9 is kept
        // and the last-connect time moves forward.
        long dayAgo = System.currentTimeMillis() - 25 * 60 * 60 * 1000;
        BlockData.storeLastConnect(app(), dayAgo);
        launchRelease();
        waitFor(() -> BlockData.getLastConnect(app()) > dayAgo);
        assertEquals(1, server.requests());
        assertEquals("9", BlockData.getMyDbId(app()));
    }

    @Test
    public void storedBlockFlagChoosesBlockScreenOrMenu() {
        // No server address is set, and a last connect of now means no request is tried, so only
        // the stored flag decides.
        setMetaData("pstr", "pyp");
        BlockData.storeLastConnect(app(), System.currentTimeMillis());
        BlockData.storeBlock(app(), "false");
        BluxSplashActivity splash = launchRelease();
        idleFor(1600);
        assertEquals(BluxMenuActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        BlockData.storeBlock(app(), "true");
        splash = launchRelease();
        idleFor(1600);
        ShadowActivity.IntentForResult block = shadowOf(splash).getNextStartedActivityForResult();
        // The block screen is started with request code 46542.
        assertEquals(46542, block.requestCode);
        // An OK result from the block screen lets the launch continue to the menu.
        shadowOf(splash).receiveResult(block.intent, Activity.RESULT_OK, new Intent().putExtra("data", ""));
        assertEquals(BluxMenuActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storedValuesInPlainAndJsonForm() {
        // A plain value such as a color string is the old mode and JSON is the new one; null
        // counts as not old.
        assertTrue(BluxSplashActivity.isSplashBgOldMode("#123456"));
        assertFalse(BluxSplashActivity.isSplashBgOldMode("{\"type\":\"color\",\"value\":\"#123456\"}"));
        assertFalse(BluxSplashActivity.isSplashBgOldMode(null));
        // In old mode the whole value is the color, and there is no pattern color.
        assertEquals(BluxSplashActivity.COLORSPLASH, BluxSplashActivity.splashBgmode(true, "#123456"));
        assertEquals("#123456", BluxSplashActivity.splashBgValue(true, "#123456"));
        assertNull(BluxSplashActivity.splashPatternColor(true, "#123456"));

        String image = "{\"type\":\"image\",\"value\":\"file:///a.png\"}";
        String pattern = "{\"type\":\"pattern\",\"value\":\"http://p\",\"patternColor\":\"ffffff\"}";
        assertEquals(BluxSplashActivity.IMAGESPLASH, BluxSplashActivity.splashBgmode(false, image));
        assertEquals(BluxSplashActivity.PATTERNSPLASH, BluxSplashActivity.splashBgmode(false, pattern));
        // An unknown type gives -1.
        assertEquals(-1, BluxSplashActivity.splashBgmode(false, "{\"type\":\"other\"}"));
        assertEquals("file:///a.png", BluxSplashActivity.splashBgValue(false, image));
        // The pattern color is returned with a # added in front.
        assertEquals("#ffffff", BluxSplashActivity.splashPatternColor(false, pattern));
        assertNull(BluxSplashActivity.splashPatternColor(false, image));

        String plainLogo = "file:///android_asset/images/blux_splash_image.png";
        // A plain logo path counts both as old mode and as a logo, and old-mode logos need no
        // background.
        assertTrue(BluxSplashActivity.hasLogo(BluxSplashActivity.isSplashImageOldMode(plainLogo), plainLogo));
        assertFalse(BluxSplashActivity.isLogoNeedBg(true, plainLogo));
        assertEquals(plainLogo, BluxSplashActivity.logoValue(true, plainLogo));
        // Offline logos need a background and online ones do not; the empty type means there is no
        // logo.
        assertTrue(BluxSplashActivity.isLogoNeedBg(false, "{\"type\":\"offline\",\"value\":\"x\"}"));
        assertFalse(BluxSplashActivity.isLogoNeedBg(false, "{\"type\":\"online\",\"value\":\"x\"}"));
        assertFalse(BluxSplashActivity.hasLogo(false, "{\"type\":\"empty\"}"));
        assertEquals("x", BluxSplashActivity.logoValue(false, "{\"type\":\"online\",\"value\":\"x\"}"));

        // Plain text is old mode. In the new form the text is its value field, and the empty type
        // means there is no text.
        assertTrue(BluxSplashActivity.isSplashTextOldMode("متن"));
        assertFalse(BluxSplashActivity.isSplashTextOldMode("{\"type\":\"empty\"}"));
        assertFalse(BluxSplashActivity.hasText(false, "{\"type\":\"empty\"}"));
        assertEquals("متن", BluxSplashActivity.textValue(false, "{\"type\":\"text\",\"value\":\"متن\"}"));
    }
}
