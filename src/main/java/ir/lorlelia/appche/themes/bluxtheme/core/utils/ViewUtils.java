/*
 * Recolours the vertical scrollbar thumb of a scroll view.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.widget.ScrollView;

public class ViewUtils {

    /**
     * The bar takes the blue of the screens' buttons.
     */
    public static void setScrollbarColor(Context context, ScrollView scrollView) {
        // The thumb drawable setter exists from API 29; on older devices the default thumb stays.
        if (Build.VERSION.SDK_INT >= 29) {
            scrollView.setVerticalScrollbarThumbDrawable(new ColorDrawable(Color.parseColor("#2772b3")));
        }
    }
}
