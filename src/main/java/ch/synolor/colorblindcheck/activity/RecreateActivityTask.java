/*
 * When run, calls recreate on the stored activity, so a restart can be posted to run later instead
 * of happening at once.
 */
package ch.synolor.colorblindcheck.activity;

import android.app.Activity;

class RecreateActivityTask implements Runnable {

    final Activity activity;

	RecreateActivityTask(Activity activity) {
        this.activity = activity;
    }

	@Override
	public void run() {
		activity.recreate();
	}
}
