/*
 * Mutable record of one built app, with a getter and a setter for each field and no checks, so
 * every value comes back exactly as it was set.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.data;

/**
 * One app the host builder made, as DataStore keeps it in apch_apps.
 */
public class AppObject {

    /**
     * Zero until set, like every numeric field here; nothing tells an unset record apart from one
     * whose ids really are zero.
     */
    private long dbId;
    private String name;
    private String packageName;
    /**
     * Only a path string; no file is opened or checked here.
     */
    private String iconPath;
    private int versionCode;
    private String versionName;
    /**
     * A long, the same type as ThemeObject's dbId.
     */
    private long themeId;
    /**
     * Holds whatever value the caller stores; this class never reads the clock.
     */
    private long buildTime;

    public long getDbId() {
        return dbId;
    }

    public void setDbId(long dbId) {
        this.dbId = dbId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public long getThemeId() {
        return themeId;
    }

    public void setThemeId(long themeId) {
        this.themeId = themeId;
    }

    public long getBuildTime() {
        return buildTime;
    }

    public void setBuildTime(long buildTime) {
        this.buildTime = buildTime;
    }
}
