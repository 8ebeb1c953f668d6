/*
 * Selects which analytics configuration getTracker loads: the app tracker or the global one.
 */
package ch.synolor.colorblindcheck;

public enum TrackerType {

    APP_TRACKER,
    GLOBAL_TRACKER

}
