package ir.lorlelia.appche.themes.bluxtheme.core.data;

/**
 * A named action of a theme; the uri is what the host opens for it.
 */
public class Action {

    private String name;
    private String actionUri;

    public Action(String name, String actionUri) {
        this.name = name;
        this.actionUri = actionUri;
    }

    public String getName() {
        return name;
    }

    public String getActionUri() {
        return actionUri;
    }
}
