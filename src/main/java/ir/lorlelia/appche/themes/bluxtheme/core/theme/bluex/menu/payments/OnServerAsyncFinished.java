/*
 * Declares one callback, onFinished, which takes no arguments and returns nothing.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.menu.payments;

public interface OnServerAsyncFinished {

    void onFinished();
}
