package ch.synolor.colorblindcheck.c.control;

/**
 * Playback state of the test stages.
 */

public enum PauseStatus {
    /**
     * RUNNING is the controller's starting state.
     */
    RUNNING,
    PAUSE,
    /**
     * STOP is entered through the stop button; the next play/pause toggle moves it to RUNNING.
     */
    STOP
}
