/*
 * Starts whichever activity the manifest declares as launcher, by resolving the package's launch
 * intent instead of naming a class. The tests check the three tabs, the floating button shown or
 * hidden by page, and the photo flow. In that flow the button asks for an image, the result opens
 * FinderActivity, and on return the Recent grid lists the photo. The controller is kept so the
 * launcher can be stopped and restarted around the finder, as a real return would do.
 */
package net.cysato.colorfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;

import net.cysato.colorfinder.widget.tabs.SlidingTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** Jobs 1 and 2: the launcher from the manifest, its pages, the photo button and the photo in Recent. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * Held so the pick test can pause, stop, restart and resume the launcher.
     */
    private ActivityController<? extends Activity> controller;
    private Activity activity;

    @Before
    public void startLauncher() throws Exception {
        TestSupport.pauseBackgroundWork();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("net.cysato.colorfinder");
        // The launch intent's component class is loaded by name, so this fails if the manifest's
        // launcher entry is not an Activity.
        controller = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup();
        activity = controller.get();
        TestSupport.settle();
    }

    @Test
    public void launcherShowsThreeTabsAndPagesToggleTheButton() {
        // The tab views are the children of the first child of the SlidingTabLayout.
        ViewGroup strip = (ViewGroup) ((SlidingTabLayout) activity.findViewById(R.id.sliding_tabs)).getChildAt(0);
        assertEquals(3, strip.getChildCount());
        assertEquals("Recent", ((TextView) strip.getChildAt(0)).getText().toString());
        assertEquals("Favourites", ((TextView) strip.getChildAt(1)).getText().toString());
        assertEquals("Color Wheel", ((TextView) strip.getChildAt(2)).getText().toString());
        View fab = activity.findViewById(R.id.fab);
        assertEquals(View.VISIBLE, fab.getVisibility());

        // On the Color Wheel page (index 2) the button is GONE. Moving back to page 1 makes it
        // visible again.
        strip.getChildAt(2).performClick();
        TestSupport.settle();
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(View.GONE, fab.getVisibility());

        strip.getChildAt(1).performClick();
        TestSupport.settle();
        assertEquals(View.VISIBLE, fab.getVisibility());
    }

    @Test
    public void pickedPhotoOpensFinderAndShowsInRecentOnReturn() throws Exception {
        String path = TestSupport.writeRedBlue("picked.png");
        activity.findViewById(R.id.fab).performClick();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        assertEquals("image/*", request.intent.getType());
        // Clears the picker request, so later reads see only what the results start.
        shadow.clearNextStartedActivities();

        // A cancelled pick starts nothing.
        shadow.receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());

        // A file URI result opens FinderActivity, with the file's absolute path in the "path"
        // extra.
        shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
        Intent started = shadow.getNextStartedActivity();
        assertEquals(new ComponentName(activity, FinderActivity.class), started.getComponent());
        assertEquals(path, started.getStringExtra("path"));

        // The launcher is stopped while FinderActivity runs and settles, saving the photo. Restart
        // and resume then reload Recent with that one entry.
        controller.pause().stop();
        Robolectric.buildActivity(FinderActivity.class, started).setup();
        TestSupport.settle();
        controller.restart().resume();
        TestSupport.settle();
        GridView recent = (GridView) ((ViewGroup) ((ViewPager) activity.findViewById(R.id.pager)).getChildAt(0)).findViewById(R.id.grid);
        assertEquals(1, recent.getAdapter().getCount());
        recent.performItemClick(recent.getChildAt(0), 0, 0);
        assertEquals(path, shadow.getNextStartedActivity().getStringExtra("path"));
    }
}
