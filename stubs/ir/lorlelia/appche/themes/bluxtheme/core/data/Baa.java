// Stand-in that decodes nothing: it hands its text on unchanged. The project's hidden strings stay
// hidden, so what they stand for (addresses, field names, cipher names, keys) can't be read here.
package ir.lorlelia.appche.themes.bluxtheme.core.data;

public class Baa {

    public String rp4(String text) {
        return text;
    }
}
