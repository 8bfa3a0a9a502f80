package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.menu;

import android.app.Activity;

import ir.lorlelia.appche.themes.bluxtheme.core.data.DataStore;

/**
 * Whether the alert that in-app payments are off in a free build was already shown.
 */
public class DemoAlertData {

    static final String themeK = "blux_demo";

    public static void storeDemoAlert(Activity activity) {
        DataStore.storeItForMe(activity, themeK, "demoAlert", "true");
    }

    public static boolean isDemoAlertStored(Activity activity) {
        return "true".equals(DataStore.giveItToMe(activity, themeK, "demoAlert"));
    }
}
