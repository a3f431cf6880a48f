/*
 * Hands out one analytics Tracker per TrackerName, building it on first request and reusing it
 * afterwards. APP_TRACKER is configured from an XML resource, and every other name from the
 * PROPERTY_ID constant.
 */
package net.cysato.colorfinder;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class BaseApplication extends Application {

    private static final String TAG = BaseApplication.class.getSimpleName();

    private static final String PROPERTY_ID = "UA-00000000-0";

    /**
     * Filled lazily by getTracker, which is synchronized so two threads asking for the same name
     * build only one tracker.
     */
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t = (trackerId == TrackerName.APP_TRACKER) ? analytics.newTracker(R.xml.analytics_app_config)
                    : analytics.newTracker(PROPERTY_ID);
            mTrackers.put(trackerId, t);

        }
        return mTrackers.get(trackerId);
    }

    public enum TrackerName {
        GLOBAL_TRACKER, APP_TRACKER,
    }

}
