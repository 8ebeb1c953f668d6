/*
 * Stand-in for Google Analytics' GoogleAnalytics class, written for this project because no
 * package registry serves the Google Play services analytics library. It sends nothing: it only
 * hands out one shared instance and Trackers that discard their hits, and the activity reports
 * do nothing. Tracker configuration resources are not read.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

/**
 * Entry point that creates trackers; a single instance per process.
 */
public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    /**
     * @param context ignored
     * @return the one shared instance
     */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * @param configResId tracker configuration resource; not read
     * @return a new tracker that sends nothing
     */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }

    /**
     * Does nothing.
     *
     * @param activity the started activity
     */
    public void reportActivityStart(Activity activity) {
    }

    /**
     * Does nothing.
     *
     * @param activity the stopped activity
     */
    public void reportActivityStop(Activity activity) {
    }
}
