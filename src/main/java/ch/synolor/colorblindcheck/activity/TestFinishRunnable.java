/*
 * Decides where to go once a test has finished. In normal mode it first starts a background upload
 * of unsynced checks when syncing is on, then opens ScoreActivity. In any other mode it opens
 * QScoreActivity. Either way the screen change fades.
 */
package ch.synolor.colorblindcheck.activity;

import android.content.Intent;

import ch.synolor.colorblindcheck.AppMode;
import ch.synolor.colorblindcheck.ColorBlindCheckApp;
import ch.synolor.colorblindcheck.R;
import ch.synolor.colorblindcheck.model.Installation;
import ch.synolor.colorblindcheck.service.RegistrationTask;

/**
 * Starts ScoreActivity after a normal test, QScoreActivity after any other
 *
 */
class TestFinishRunnable implements Runnable {
    final TestActivity testActivity;

    TestFinishRunnable(final TestActivity testActivity) {
        this.testActivity = testActivity;
    }

    @Override
    public void run() {
        Intent showScoreActivity;
        if(ColorBlindCheckApp.getMode() == AppMode.Normal) {
            // Upload checks if syncing is enabled
            if(Installation.getInstance().isSyncEnabled()) {
                RegistrationTask registrationTask = new RegistrationTask();
                // commit() runs the upload in an AsyncTask and does nothing in testing builds, so
                // the score screen opens without waiting for the upload.
                registrationTask.commit();
            }

            showScoreActivity = new Intent(this.testActivity, ScoreActivity.class);
        } else {
            showScoreActivity = new Intent(this.testActivity, QScoreActivity.class);
        }
        this.testActivity.startActivity(showScoreActivity);
        this.testActivity.overridePendingTransition(R.anim.fade_in, android.R.anim.fade_out);
    }
}
