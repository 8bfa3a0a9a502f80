/*
 * Drives the theme end to end under Robolectric in one test: a bare launch, a DEMO preview from
 * splash through menu to list, the splash editor with its text and colour picks, and a paid build
 * with an Adad id. Each screen is built with Robolectric.buildActivity. Started intents are read
 * from each activity's shadow and fed to the next screen, and results are passed back with
 * receiveResult, as Android does when a screen finishes. Main-looper time is advanced with idleFor
 * so that delayed work runs. The steps share the recorded app folder, so they must run in this
 * order.
 */
package ir.lorlelia.appche.themes.bluxtheme;

import static ir.lorlelia.appche.themes.bluxtheme.TestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import ir.lorlelia.appche.themes.bluxtheme.core.build.AdadGetId;
import ir.lorlelia.appche.themes.bluxtheme.core.build.BuildModes;
import ir.lorlelia.appche.themes.bluxtheme.core.build.BuildProgressCheck;
import ir.lorlelia.appche.themes.bluxtheme.core.data.DataRegister;
import ir.lorlelia.appche.themes.bluxtheme.core.data.DataStore;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.list.BluxListActivity;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.menu.BluxMenuActivity;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.splash.BluxSplashActivity;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.splash.ChooseListOfSplashTypeComponent;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.ScreenController;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;

/**
 * Starts the theme as Android and the host builder app would, and prints what each step shows and
 * returns. The host's own screens (text, colour, submit) are answered here, as the host answers
 * them. Run: mvn -q test -Dtest=HostExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @After
    public void tearDown() {
        // Removes the parent of releasePath, the package data folder, so that files written there
        // in this run do not reach the next test.
        deleteTree(new File(releasePath).getParentFile());
    }

    @Test
    public void run() throws Exception {
        System.out.println("1. Launcher, no extras (RELEASE, no pstr meta-data in this module)");
        // setup runs create, start and resume; with no extras the splash runs in its RELEASE mode.
        BluxSplashActivity launcher = Robolectric.buildActivity(BluxSplashActivity.class).setup().get();
        System.out.println("   toast: " + ShadowToast.getTextOfLatestToast() + ", finishing: " + launcher.isFinishing());

        System.out.println("2. Host records an app and opens the preview (DEMO)");
        String path = recordApp(appObject("آشپزی من", "ir.example.cook", 7, "1.7"));
        // The folder is DataStore.appsPath plus the id and a slash; File.getName drops the slash,
        // which leaves the id.
        long appId = Long.parseLong(new File(path).getName());
        System.out.println("   app " + appId + " at " + path);
        // path and appId with no release extra is the mode the menu treats as outside release.
        Intent demo = new Intent(app(), BluxSplashActivity.class).putExtra("path", path).putExtra("appId", appId);
        BluxSplashActivity splash = Robolectric.buildActivity(BluxSplashActivity.class, demo).setup().get();
        // Advances the main looper clock by 1.6 s, so that work the splash posted with a delay up
        // to that time runs before its started intent is read.
        idleFor(1600);
        Intent menuIntent = shadowOf(splash).getNextStartedActivity();
        BluxMenuActivity menu = Robolectric.buildActivity(BluxMenuActivity.class, menuIntent).setup().get();
        System.out.println("   menu: " + texts(menu.getWindow().getDecorView()));
        // texts lists TextViews in the order they were added, and the menu adds its header title
        // before any row, so index 1 is taken as the first row's title.
        String firstTitle = texts(menu.getWindow().getDecorView()).get(1);
        ((ViewGroup) findText(menu.getWindow().getDecorView(), firstTitle).getParent()).performClick();
        BluxListActivity list = Robolectric.buildActivity(BluxListActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        for (String text : texts(list.getWindow().getDecorView()))
            System.out.println("   list: " + text.split("\n")[0] + (text.contains("\n") ? " ..." : ""));

        System.out.println("3. Host opens the splash editor (EDIT)");
        // The panel size extras give the splash a 540 x 960 editing panel.
        Intent edit = new Intent(app(), BluxSplashActivity.class).putExtra(ScreenController.widthKey, 540)
                .putExtra(ScreenController.heightKey, 960).putExtra("appId", appId).putExtra("path", path);
        BluxSplashActivity editor = Robolectric.buildActivity(BluxSplashActivity.class, edit).setup().get();
        ShadowActivity editorShadow = shadowOf(editor);
        ViewGroup editorRoot = editor.findViewById(R.id.view_root);
        // The text marker is picked by its position among view_root's children, so this index
        // depends on the order in which the editor builds them.
        editorRoot.getChildAt(8).performClick();
        ShadowActivity.IntentForResult textPick = editorShadow.getNextStartedActivityForResult();
        System.out.println("   text marker opens " + textPick.intent.getAction() + " with " + textPick.intent.getStringExtra("data"));
        editorShadow.receiveResult(textPick.intent, Activity.RESULT_OK, new Intent().putExtra("data", "آشپزخانه من"));
        editorRoot.findViewWithTag("colorPicker").performClick();
        ShadowActivity.IntentForResult chooserPick = editorShadow.getNextStartedActivityForResult();
        ChooseListOfSplashTypeComponent chooser = Robolectric.buildActivity(ChooseListOfSplashTypeComponent.class, chooserPick.intent).setup().get();
        ((ViewGroup) ((ViewGroup) chooser.findViewById(R.id.view_root)).getChildAt(0)).getChildAt(3).performClick();
        ShadowActivity.IntentForResult colourPick = shadowOf(chooser).getNextStartedActivityForResult();
        System.out.println("   background marker, colour row opens " + colourPick.intent.getAction());
        shadowOf(chooser).receiveResult(colourPick.intent, Activity.RESULT_OK, new Intent().putExtra("data", "#ffcc00"));
        // After the chooser has received its colour, its result code and intent are forwarded to
        // the editor, as Android delivers them when the chooser finishes.
        editorShadow.receiveResult(chooserPick.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // A fresh DataRegister on the same folder reads back what the editor stored.
        DataRegister register = new DataRegister(app(), path);
        System.out.println("   splash_text: " + register.giveItToMe("splash_text"));
        System.out.println("   splash_color: " + register.giveItToMe("splash_color"));

        System.out.println("4. Host starts a paid build with Adad");
        // The adad flag is stored before the build starts, so it is already there when the build
        // reads the app's settings.
        register.storeItForMe("adad", "true");
        // Clears earlier started intents, so the next ones read belong to this build.
        shadowOf(app()).clearNextStartedActivities();
        Intent buildIntent = new Intent(app(), BuildProgressCheck.class).putExtra("appId", appId)
                .putExtra("mainRoot", DataStore.basePath).putExtra("ppath", path).putExtra("buildMode", BuildModes.paidBuildMode);
        BuildProgressCheck build = Robolectric.buildActivity(BuildProgressCheck.class, buildIntent).setup().get();
        idleFor(2500);
        // After 2.5 s of looper time, the build is expected to have asked the host to submit the
        // app.
        ShadowActivity.IntentForResult submit = shadowOf(build).getNextStartedActivityForResult();
        System.out.println("   opens " + submit.intent.getAction() + " for " + submit.intent.getStringExtra("package"));
        // The host's reply carries appDbId; another 0.6 s of looper time lets the build go on to
        // the Adad id screen.
        shadowOf(build).receiveResult(submit.intent, Activity.RESULT_OK, new Intent().putExtra("appDbId", "1001"));
        idleFor(600);
        ShadowActivity.IntentForResult adadPick = shadowOf(build).getNextStartedActivityForResult();
        AdadGetId adad = Robolectric.buildActivity(AdadGetId.class, adadPick.intent).setup().get();
        // The second EditText takes the id, and the button is found by its label text.
        find(adad.getWindow().getDecorView(), EditText.class).get(1).setText("adad-2026");
        findText(adad.getWindow().getDecorView(), "اعمال").performClick();
        shadowOf(build).receiveResult(adadPick.intent, shadowOf(adad).getResultCode(), shadowOf(adad).getResultIntent());
        idleFor(3000);
        System.out.println("   result: " + (shadowOf(build).getResultCode() == Activity.RESULT_OK ? "RESULT_OK" : "RESULT_CANCELED")
                + ", buildMode: " + shadowOf(build).getResultIntent().getStringExtra("buildMode"));
        // The build's manifest is read from temp/ under the app folder, and only the first
        // meta-data element is reported.
        Element manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(path + "temp/AndroidManifest.xml")).getDocumentElement();
        Element meta = (Element) manifest.getElementsByTagName("meta-data").item(0);
        System.out.println("   temp/AndroidManifest.xml: package " + manifest.getAttribute("package")
                + ", version " + manifest.getAttribute("android:versionCode") + " (" + manifest.getAttribute("android:versionName") + ")"
                + ", label " + ((Element) manifest.getElementsByTagName("application").item(0)).getAttribute("android:label")
                + ", " + meta.getAttribute("android:name") + " " + meta.getAttribute("android:value"));
    }
}
