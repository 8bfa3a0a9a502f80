package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.splash;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * The splash logo. With needChange its picture is drawn with rounded corners, and with hasBorder a
 * rounded border in borderColor is drawn over its edge.
 */
public class RoundedImageView extends ImageView {

    private float radius;
    private float borderWidth;
    private int borderColor;
    private boolean hasBorder;
    private boolean needChange;

    public RoundedImageView(Context context) {
        super(context);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    public void setHasBorder(boolean hasBorder) {
        this.hasBorder = hasBorder;
        invalidate();
    }

    public void setNeedChange(boolean needChange) {
        this.needChange = needChange;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!needChange) {
            super.onDraw(canvas);
            return;
        }
        Path clip = new Path();
        clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();

        if (hasBorder) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            paint.setColor(borderColor);
            // The stroke is centred on its path, so the path runs half a border inside the edge.
            float half = borderWidth / 2;
            canvas.drawRoundRect(new RectF(half, half, getWidth() - half, getHeight() - half), radius, radius, paint);
        }
    }
}
