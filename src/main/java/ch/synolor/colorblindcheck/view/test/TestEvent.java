package ch.synolor.colorblindcheck.view.test;

/**
 * Events sent to the observers of a test and its stages.
 */
public enum TestEvent {
    START,
    TIMER,
    PAUSE,
    RESTART,
    FOUND, // the target was touched
    NOTFOUND, // the time for the target ran out
    WRONG, // a touch outside the target
    /**
     * Sent once the wrong touch count reaches exactly 15.
     */
    MANYWRONG,
    /**
     * Sent for every wrong touch once the count is 30 or more.
     */
    STOPONTOMANYWRONG,
    END,
}
