/*
 * Callback that submitMe runs on the main thread after the server's id has been stored.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.blocks;

public interface OnSubmittedMeListener {

    void onSubmitted();
}
