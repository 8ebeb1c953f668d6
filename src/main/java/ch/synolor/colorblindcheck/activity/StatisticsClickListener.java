package ch.synolor.colorblindcheck.activity;

import android.app.Activity;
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
    final Activity activity;
    final Check check;

    StatisticsClickListener(StatisticsActivity statisticsActivity, Activity activity, Check check) {
        this.statisticsActivity = statisticsActivity;
        this.activity = activity;
        this.check = check;
    }

    @Override
    public void onClick(View v) {
        // The intent is built from the activity field, while the start and transition run on
        // statisticsActivity; both are passed in separately.
        Intent intent = new Intent(this.activity, ScoreActivity.class);
        // The selection is held in app-wide static state, so it is set before the start;
        // ScoreActivity reads it from there rather than from the intent.
        ColorBlindCheckApp.setColorRecord(check);
        this.statisticsActivity.startActivity(intent);
        this.statisticsActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
