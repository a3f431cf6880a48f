/*
 * Checks that the application caches trackers per name: asking for the app tracker twice gives the
 * very same object, while the global tracker is a separate one. Both trackers are expected to
 * report the same tracking id under the "&tid" field.
 */
package net.cysato.colorfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.google.android.gms.analytics.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 17: one analytics Tracker per name, the app tracker configured from its XML. */
@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    @Test
    public void trackerPerNameIsReusedAndAppTrackerReadsItsConfig() {
        BaseApplication application = (BaseApplication) RuntimeEnvironment.getApplication();
        Tracker app = application.getTracker(BaseApplication.TrackerName.APP_TRACKER);
        Tracker global = application.getTracker(BaseApplication.TrackerName.GLOBAL_TRACKER);

        // assertSame checks identity, not equality, so building a fresh tracker on every call
        // would fail here.
        assertSame(app, application.getTracker(BaseApplication.TrackerName.APP_TRACKER));
        assertNotSame(app, global);
        assertEquals("UA-00000000-0", app.get("&tid"));
        assertEquals("UA-00000000-0", global.get("&tid"));
    }
}
