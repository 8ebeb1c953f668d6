/*
 * Opens the score screen for one stored check when a row of test data is clicked. The check is
 * handed over through a static setter on the app class, not through the intent. The new screen
 * then slides in from the right.
 */
package ch.synolor.colorblindcheck.activity;

import android.content.Intent;
import android.view.View;

import ch.synolor.colorblindcheck.ColorBlindCheckApp;
import ch.synolor.colorblindcheck.R;
import ch.synolor.colorblindcheck.model.Check;

/**
 * The onClickListener which is used for clicking in the test data
 *
 */
class StatisticsClickListener implements View.OnClickListener {
    final StatisticsActivity statisticsActivity;
    final Check check;

    StatisticsClickListener(StatisticsActivity statisticsActivity, Check check) {
        this.statisticsActivity = statisticsActivity;
        this.check = check;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.statisticsActivity, ScoreActivity.class);
        // Set before starting the activity so that the shared record already holds this check when
        // the score screen is created.
        ColorBlindCheckApp.setColorRecord(check);
        this.statisticsActivity.startActivity(intent);
        this.statisticsActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
