/*
 * Tests ImageUtility directly, with no screen flow around it. Three loaders decode a 3000 x 1000
 * PNG at their own sizes, and each returns null for a file that is not an image. getColorFromView,
 * given a FIT_CENTER view, must read the nearest edge pixel when the touch falls outside the drawn
 * image.
 */
package net.cysato.colorfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import net.cysato.colorfinder.utilities.ImageUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Decoding at the sizes the screens need, and the touched pixel kept inside the image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUtilityTest {

    @Test
    public void loadersSampleToTheirSizeAndGiveNullForUndecodableFiles() throws Exception {
        String path = TestSupport.writeImage("big.png", 3000, 1000, Color.RED, Color.BLUE);
        // The widths equal 3000 divided by 16, 32 and 2, rounded down: 187, 93 and 1500.
        assertEquals(187, ImageUtility.loadSampledBitmapFromPath(path).getWidth());
        assertEquals(93, ImageUtility.loadLowQualityBitmap(path).getWidth());
        assertEquals(1500, ImageUtility.loadStandardBitmapFromPath(path).getWidth());

        // Text bytes in a file named .png. Each loader must give null rather than throw.
        File text = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notes.png");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not an image".getBytes("UTF-8"));
        }
        assertNull(ImageUtility.loadSampledBitmapFromPath(text.getPath()));
        assertNull(ImageUtility.loadLowQualityBitmap(text.getPath()));
        assertNull(ImageUtility.loadStandardBitmapFromPath(text.getPath()));
    }

    @Test
    public void touchOutsideTheImageTakesTheNearestEdgePixel() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setImageBitmap(android.graphics.BitmapFactory.decodeFile(TestSupport.writeRedBlue("edge.png")));
        activity.setContentView(view);
        // FIT_CENTER scales the 200 x 100 photo by 2 to fill 400 x 200, centred in the 400 x 800
        // view at rows 300 to 500. The touch at (-10, 5) is left of and above the photo, so it
        // takes the red top-left pixel. The touch at (399, 795) is below it, so it takes the blue
        // bottom-right pixel.
        view.layout(0, 0, 400, 800);

        long now = SystemClock.uptimeMillis();
        assertEquals(Color.RED, ImageUtility.getColorFromView(view, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, -10, 5, 0)));
        assertEquals(Color.BLUE, ImageUtility.getColorFromView(view, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 399, 795, 0)));
    }
}
