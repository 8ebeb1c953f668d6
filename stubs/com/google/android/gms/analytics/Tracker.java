/*
 * Stand-in for Google Analytics' Tracker class, written for this project because no package
 * registry serves the Google Play services analytics library. It accepts hits and discards them;
 * nothing is stored or sent.
 */
package com.google.android.gms.analytics;

import java.util.Map;

/**
 * Receives hits built by {@link HitBuilders}; created by {@link GoogleAnalytics#newTracker(int)}.
 */
public class Tracker {

    Tracker() {
    }

    /**
     * Does nothing.
     *
     * @param params the hit's parameters
     */
    public void send(Map<String, String> params) {
    }
}
