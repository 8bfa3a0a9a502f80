package ir.lorlelia.appche.themes.bluxtheme.core.build;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ScalingUtilities {

    public enum ScalingLogic {
        /**
         * The whole image inside the box, its aspect kept.
         */
        FIT
    }

    /**
     * Decodes the file, subsampled only as far as it stays larger than the box, so that an image
     * that does not fit still does not after decoding. Null when the file can't be decoded.
     */
    public static Bitmap decodeFile(String path, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) > dstWidth && options.outHeight / (sampleSize * 2) > dstHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap createScaledBitmap(Bitmap unscaledBitmap, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        float scale = Math.min((float) dstWidth / unscaledBitmap.getWidth(), (float) dstHeight / unscaledBitmap.getHeight());
        int width = Math.max(1, Math.round(unscaledBitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(unscaledBitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(unscaledBitmap, width, height, true);
    }
}
