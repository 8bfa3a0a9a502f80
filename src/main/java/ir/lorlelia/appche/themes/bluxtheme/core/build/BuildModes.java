/*
 * Maps a build-mode code to its Persian display label, returning an empty string for any code it
 * does not recognize.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.build;

public class BuildModes {

    public static String freeBuildMode = "FREEBUILD";
    public static String financeBuildMode = "FINANCEBUILD";
    public static String paidBuildMode = "PAIDBUILD";

    /**
     * buildMode cannot be null, since equals is called on it; matching is case-sensitive.
     */
    public static String getName(String buildMode) {

        if (buildMode.equals(freeBuildMode))
            return "رایگان";

        if (buildMode.equals(financeBuildMode))
            return "شراکتی";

        if (buildMode.equals(paidBuildMode))
            return "پولی";

        return "";
    }
}
