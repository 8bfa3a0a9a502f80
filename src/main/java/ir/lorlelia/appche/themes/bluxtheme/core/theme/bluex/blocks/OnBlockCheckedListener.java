/*
 * Callback that checkIsBlocked runs on the main thread after the answer has been stored.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.blocks;

public interface OnBlockCheckedListener {

    void onBlockChecked();
}
