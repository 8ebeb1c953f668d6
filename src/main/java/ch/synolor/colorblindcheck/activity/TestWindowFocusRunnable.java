package ch.synolor.colorblindcheck.activity;

/**
 * Runnable to trigger an onWindowFocusChanged call on the test activity
 *
 */
class TestWindowFocusRunnable implements Runnable {
    /**
     * Posted so focus handling can be re-run later, after the current layout or message has been
     * processed.
     */
    final TestActivity testActivity;

    TestWindowFocusRunnable(final TestActivity testActivity) {
        this.testActivity = testActivity;
    }

    @Override
    public void run() {
        // re-trigger the window focus handling
        this.testActivity.onWindowFocusChanged(true);
    }
}
