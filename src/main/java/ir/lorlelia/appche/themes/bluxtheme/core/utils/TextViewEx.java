/*
 * Adds a setText overload that can also turn on inter-word justification.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.utils;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.widget.TextView;

/**
 * A TextView that can justify its text.
 */
public class TextViewEx extends TextView {

    public TextViewEx(Context context) {
        super(context);
    }

    public void setText(String text, boolean justify) {
        setText(text);
        // Justification needs API 26, so earlier devices show the text unjustified; passing false
        // leaves the current mode as it was.
        if (justify && Build.VERSION.SDK_INT >= 26) {
            setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
    }
}
