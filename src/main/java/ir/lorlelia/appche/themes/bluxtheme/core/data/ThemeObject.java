/*
 * Mutable record of one theme, with a getter and a setter for each field and no checks.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.data;

import java.util.ArrayList;

/**
 * One installed theme, as DataStore keeps it in apch_themes.
 */
public class ThemeObject {

    private long dbId;
    private String name;
    private String desc;
    private String packageName;
    private String thumbPath;
    /**
     * Both lists start empty, so a new record never returns null for them. The getters hand out
     * the stored list itself, so adding to it changes this record.
     */
    private ArrayList<String> screenShots = new ArrayList<>();
    private ArrayList<Action> actions = new ArrayList<>();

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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public ArrayList<String> getScreenShots() {
        return screenShots;
    }

    /**
     * Keeps the given list itself, not a copy, and accepts null.
     */
    public void setScreenShots(ArrayList<String> screenShots) {
        this.screenShots = screenShots;
    }

    public ArrayList<Action> getActions() {
        return actions;
    }

    /**
     * The same holds for actions: the caller's list is kept as it is.
     */
    public void setActions(ArrayList<Action> actions) {
        this.actions = actions;
    }
}
