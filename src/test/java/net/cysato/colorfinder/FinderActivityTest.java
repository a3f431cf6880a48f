/*
 * Drives FinderActivity in Robolectric with a 200 x 100 photo whose left half is red and right
 * half blue. Setup pauses background work, writes the photo and starts the activity with its path
 * in the "path" extra. Work queued during setup waits until a test calls TestSupport.settle. The
 * touch helper turns an image pixel into view coordinates and sends a down and an up event. The
 * tests then check the staged loading, the colour readouts and picker drawing, the lock, the wheel
 * switch, and the copy and share text.
 */
package net.cysato.colorfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.cysato.colorfinder.database.Datastore;
import net.cysato.colorfinder.database.entity.PhotoEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3 to 8: a photo in FinderActivity, picking, locking, the wheel, copy and share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FinderActivityTest {

    /**
     * Absolute path of the written photo. The saved-once test reuses it to start a second activity
     * for the same file.
     */
    private String path;
    private FinderActivity activity;
    private ImageView image;

    @Before
    public void openPhoto() throws Exception {
        // Must run before start: the loads the activity queues while it is set up then wait in the
        // paused executor. This is why the first test can see the low-quality bitmap before
        // settle.
        TestSupport.pauseBackgroundWork();
        path = TestSupport.writeRedBlue("photo.png");
        activity = start(path).get();
        image = (ImageView) activity.findViewById(R.id.pickerImage);
    }

    /**
     * setup() runs create, start and resume. The controller is returned so callers can either
     * get() the activity or only start another instance.
     */
    private ActivityController<FinderActivity> start(String path) {
        Intent intent = new Intent().putExtra("path", path);
        return Robolectric.buildActivity(FinderActivity.class, intent).setup();
    }

    /** Touches (down then up) the view point over the given image pixel and returns that point. */
    private float[] touch(float imageX, float imageY) {
        BitmapDrawable drawable = (BitmapDrawable) image.getDrawable();
        // Converts bitmap pixels into drawable units, because the intrinsic width can differ from
        // the bitmap's pixel width. For example, a 200-wide bitmap reporting an intrinsic width of
        // 400 gives scale 2, so (95, 50) becomes (190, 100).
        float scale = drawable.getIntrinsicWidth() / (float) drawable.getBitmap().getWidth();
        float[] point = { imageX * scale, imageY * scale };
        // Applies the view's image matrix in place, so the point becomes view-local coordinates as
        // dispatchTouchEvent expects.
        image.getImageMatrix().mapPoints(point);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
            image.dispatchTouchEvent(MotionEvent.obtain(now, now, action, point[0], point[1], 0));
        }
        // Lets any work the touch queued finish, so the text views are up to date when the caller
        // reads them.
        TestSupport.settle();
        return point;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * After setup the bitmap is 100 wide, half of the 200-pixel photo. After settle it is the full
     * 200, and the progress view is INVISIBLE.
     */
    @Test
    public void photoLoadsLowQualityThenFullAndIsSavedOnce() {
        assertEquals(100, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        TestSupport.settle();
        assertEquals(200, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progress).getVisibility());

        // A second activity for the same path must not add a second saved entry.
        start(path);
        List<PhotoEntity> saved = new Datastore(activity).getAllSavedUris();
        assertEquals(1, saved.size());
        assertEquals(path, saved.get(0).getUri());
    }

    @Test
    public void touchPicksColourShiftsAndRgbAndDrawsThePicker() {
        // Settling first means the touch maps against the full 200-wide bitmap. Pixel 95 is in the
        // left half, so it is red.
        TestSupport.settle();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.swatch).getVisibility());
        float[] point = touch(95, 50);

        assertEquals("#FF0000", text(R.id.hexValue));
        // The expected values are hue rotations of pure red. At 45 degrees green is 255 * 45 / 60
        // = 191 (BF). At 180 degrees the result is cyan. At 225 degrees green is 255 * 15 / 60 =
        // 64 (40) with full blue.
        assertEquals("#FFBF00", text(R.id.hexValue45));
        assertEquals("#00FFFF", text(R.id.hexValue180));
        assertEquals("#0040FF", text(R.id.hexValue225));
        assertEquals("Red 255", text(R.id.redValue));
        assertEquals("Green 0", text(R.id.greenValue));
        assertEquals("Blue 0", text(R.id.blueValue));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.swatch225).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.blueValue).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.noDataLayout).getVisibility());

        // The picker's filled circle covers the blue half just right of the touch; further right
        // the photo shows again.
        Bitmap drawn = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        image.draw(new Canvas(drawn));
        // The point is truncated to whole view pixels before the offsets are added.
        assertEquals(Color.RED, drawn.getPixel((int) point[0] + 14, (int) point[1]));
        assertEquals(Color.BLUE, drawn.getPixel((int) point[0] + 40, (int) point[1]));

        // Clicking the 45-degree swatch opens ColorActivity, with that swatch's hex in the "hex"
        // extra.
        activity.findViewById(R.id.swatch45).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ColorActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("#FFBF00", started.getStringExtra("hex"));
    }

    @Test
    public void lockStopsPickingUntilUnlocked() {
        TestSupport.settle();
        // Pixel 50 is in the red half and pixel 150 is in the blue half. The lock menu item is
        // pressed once to lock and again to unlock.
        touch(50, 50);
        assertEquals("#FF0000", text(R.id.hexValue));

        shadowOf(activity).clickMenuItem(R.id.action_lock);
        touch(150, 50);
        // While locked, touching the blue half leaves every readout on red.
        assertEquals("#FF0000", text(R.id.hexValue));
        assertEquals("Blue 0", text(R.id.blueValue));

        shadowOf(activity).clickMenuItem(R.id.action_lock);
        touch(150, 50);
        assertEquals("#0000FF", text(R.id.hexValue));
    }

    @Test
    public void switchShowsDarkThenLightWheelAndPicksFromIt() {
        TestSupport.settle();
        shadowOf(activity).clickMenuItem(R.id.action_switch);
        // After the switch, the helper maps (128, 128) in pixels of whatever bitmap the image view
        // now holds, not of the photo.
        touch(128, 128);
        assertEquals("#1A237E", text(R.id.hexValue));

        shadowOf(activity).clickMenuItem(R.id.action_switch);
        touch(128, 128);
        assertEquals("#FFCC80", text(R.id.hexValue));
        // After the wheel is shown, the progress view is GONE, not INVISIBLE as after the photo
        // load.
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void copyAndShareCarryTheShownColours() {
        TestSupport.settle();
        touch(50, 50);
        // Four labelled hex lines, a blank line, then the three channel lines. Copy and share must
        // carry exactly this text.
        String expected = "primary #FF0000\nprimary complimentary #FFBF00\nsecondary #00FFFF\n"
                + "secondary complimentary #0040FF\n\nRed 255\nGreen 0\nBlue 0";

        shadowOf(activity).clickMenuItem(R.id.action_copy);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(expected, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());

        shadowOf(activity).clickMenuItem(R.id.action_share);
        // Share is wrapped in a chooser. The inner ACTION_SEND intent is read from EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(send);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Colors", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(expected, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
