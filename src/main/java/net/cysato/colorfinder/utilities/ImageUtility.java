package net.cysato.colorfinder.utilities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Decodes images at the sizes the screens need; each loader gives null for a file that cannot be
 * decoded.
 */
public class ImageUtility {

    // Longest side of a grid thumbnail
    private static final int THUMBNAIL_SIZE = 256;

    // Longest side of the quick image shown while the full one loads
    private static final int LOW_QUALITY_SIZE = 128;

    // Longest side a bitmap may have to still be drawn by the screen
    private static final int STANDARD_SIZE = 2048;

    public static Bitmap loadSampledBitmapFromPath(String path) {
        return decode(path, THUMBNAIL_SIZE, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap loadStandardBitmapFromPath(String path) {
        return decode(path, STANDARD_SIZE, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap loadLowQualityBitmap(String path) {
        return decode(path, LOW_QUALITY_SIZE, Bitmap.Config.RGB_565);
    }

    /**
     * Halves the image until both sides are within maxSize, then decodes it.
     */
    private static Bitmap decode(String path, int maxSize, Bitmap.Config config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }

        int sampleSize = 1;
        while (options.outWidth / sampleSize > maxSize || options.outHeight / sampleSize > maxSize) {
            sampleSize *= 2;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        options.inPreferredConfig = config;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The colour of the image pixel under the touch: the point is mapped through the view's image
     * matrix to the drawable, then to its bitmap, and kept inside the image.
     */
    public static int getColorFromView(View view, MotionEvent event) {
        ImageView imageView = (ImageView) view;
        Drawable drawable = imageView.getDrawable();
        if (!(drawable instanceof BitmapDrawable)) {
            return Color.TRANSPARENT;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

        Matrix inverse = new Matrix();
        imageView.getImageMatrix().invert(inverse);
        float[] point = { event.getX() - imageView.getPaddingLeft(), event.getY() - imageView.getPaddingTop() };
        inverse.mapPoints(point);

        int x = (int) (point[0] * bitmap.getWidth() / drawable.getIntrinsicWidth());
        int y = (int) (point[1] * bitmap.getHeight() / drawable.getIntrinsicHeight());
        x = Math.max(0, Math.min(bitmap.getWidth() - 1, x));
        y = Math.max(0, Math.min(bitmap.getHeight() - 1, y));
        return bitmap.getPixel(x, y);
    }
}
