package net.cysato.colorfinder.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import net.cysato.colorfinder.utilities.ColorUtility;

/**
 * The picker image: draws, over the image, a filled circle in the picked colour with a ring
 * around it at the touch point.
 */
public class PickerImageOverlayView extends ImageView {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;

    private boolean hasPicker = false;
    private int pixel;
    private float x, y;
    private boolean isStatic;
    private boolean isColorWheel;

    public PickerImageOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 20 * density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * density);
    }

    public void updatePicker(int pixel, float x, float y, boolean isStatic, boolean isColorWheel) {
        this.pixel = pixel;
        this.x = x;
        this.y = y;
        this.isStatic = isStatic;
        this.isColorWheel = isColorWheel;
        hasPicker = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasPicker) {
            return;
        }
        // While the finger moves the circle stands above it, so the finger does not hide the
        // colour; once lifted it sits on the picked point.
        float centerY = isStatic ? y : y - 2 * radius;
        // A white ring shows on photos; the wheel has white and black areas, so its ring
        // contrasts with the picked colour instead.
        ringPaint.setColor(isColorWheel ? ColorUtility.getOptimizedTextColor(pixel, 0) : Color.WHITE);
        fillPaint.setColor(pixel);
        canvas.drawCircle(x, centerY, radius, fillPaint);
        canvas.drawCircle(x, centerY, radius, ringPaint);
    }
}
