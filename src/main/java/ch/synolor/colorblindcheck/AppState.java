/*
 * Outcome states for a check; the application resets the result to NOTSET on start.
 */
package ch.synolor.colorblindcheck;

public enum AppState {

    NOTSET,
    FINISHED,
    REFOCUS,
    STOP,
    TOMANYWRONG,
    EXCEPTION

}
