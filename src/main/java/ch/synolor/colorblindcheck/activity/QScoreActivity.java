/*
 * Shows a short summary of the latest result held by ColorBlindCheckApp: its date, its points and
 * a sentence about its severity band. It also lets the user start a normal or quick test, or read
 * a disclaimer. onCreate applies the language and inflates the layout, and onStart refreshes the
 * summary every time the screen becomes visible, so a result finished in TestActivity shows on
 * return. The test buttons store a shared app mode before launching TestActivity. Back and Up both
 * play the same slide animation.
 */
package ch.synolor.colorblindcheck.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.support.v4.app.NavUtils;

import ch.synolor.colorblindcheck.AppMode;
import ch.synolor.colorblindcheck.ColorBlindCheckApp;
import ch.synolor.colorblindcheck.R;
import ch.synolor.colorblindcheck.TrackerType;
import ch.synolor.colorblindcheck.activity.common.InfoDialog;
import ch.synolor.colorblindcheck.game.display.ColorBlindSeverity;
import ch.synolor.colorblindcheck.model.Check;

import com.google.android.gms.analytics.GoogleAnalytics;

public class QScoreActivity extends Activity {

	/**
	 * The most recent record read from ColorBlindCheckApp; it is replaced on every onStart and is
	 * null when no result exists.
	 */
	private Check scoreRecord;

	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super so the slide animation replaces the default transition of the finishing
		// activity.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ColorBlindCheckApp application = (ColorBlindCheckApp) getApplication();
		application.getTracker(TrackerType.APP_TRACKER);

		// Called before setContentView so any language change it makes is in place when the
		// layout's strings are inflated.
		ColorBlindCheckApp.applyLanguage();

		setContentView(R.layout.activity_qscore);
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_qscore, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up goes to the parent activity declared for this screen, then plays the same slide
			// animation as Back.
			NavUtils.navigateUpFromSameTask(this);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Start Google Analytics
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		// Update display
		updateScoreDisplay();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Stop Google Analytics
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	/**
	 * Fills date, points and explanation from the current record; when there is no record, nothing
	 * is touched and the layout's own texts remain.
	 */
	private void updateScoreDisplay() {
		scoreRecord = ColorBlindCheckApp.getColorRecord();

		if (scoreRecord != null) {
			Resources resources = getResources();

			// The flags ask for an abbreviated month with date, time and year, formatted for the
			// device locale.
			String dateStr = DateUtils.formatDateTime(this, scoreRecord
					.getDate().getTime(), DateUtils.FORMAT_ABBREV_ALL
					| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME
					| DateUtils.FORMAT_SHOW_YEAR);
			((TextView) findViewById(R.id.qscore_date)).setText(dateStr);
			((TextView) findViewById(R.id.qscore_score)).setText(resources
					.getString(R.string.misc_pts, scoreRecord.getScore()));
			TextView explanation = ((TextView) findViewById(R.id.qscore_explanation));

			// levelFor turns the raw severity score into a band. NON and NONSLIGHT have full
			// sentences of their own, and every higher band is put into the shared
			// qscore_explanation template as a label.
			ColorBlindSeverity severity = ColorBlindSeverity
					.levelFor(scoreRecord.getSeverityScore());

			if (severity == ColorBlindSeverity.NON) {
				explanation.setText(resources
						.getString(R.string.qscore_non_explanation));
			} else if (severity == ColorBlindSeverity.NONSLIGHT) {
				explanation.setText(resources
						.getString(R.string.qscore_noslight_explanation));
			} else {
				// Stays empty if the switch matches no band, so the template is still formatted,
				// just with an empty label.
				String severityStr = "";
				switch (severity) {
				case SLIGHT:
					severityStr = resources.getString(R.string.score_severity_2);
					break;
				case SLIGHTMODERATE:
					severityStr = resources
							.getString(R.string.score_severity_3);
					break;
				case MODERATE:
					severityStr = resources
							.getString(R.string.score_severity_4);
					break;
				case MODERATESTRONG:
					severityStr = resources
							.getString(R.string.score_severity_5);
					break;
				case STRONG:
					severityStr = resources
							.getString(R.string.score_severity_6);
					break;
				default:
					break;
				}

				explanation.setText(resources.getString(
						R.string.qscore_explanation, severityStr));
			}
		}
	}

	/**
	 * Called from the layout's click handler; the mode is set before startTest so it is already in
	 * place when the test screen is created.
	 */
	public void startNormalTest(View view) {
		ColorBlindCheckApp.setMode(AppMode.Normal);
		startTest();
	}

	public void startQuickTest(View view) {
		ColorBlindCheckApp.setMode(AppMode.Quick);
		startTest();
	}

	private void startTest() {
		Intent intent = new Intent(this, TestActivity.class);
		// NO_HISTORY finishes TestActivity once the user leaves it, so Back from a later screen
		// never returns into it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		this.startActivity(intent);
		overridePendingTransition(R.anim.fade_in, android.R.anim.fade_out);
	}

	/**
	 * Builds the dialog from a title and a text resource and shows it.
	 */
	public void showDisclaimer(View view) {
		InfoDialog disclaimer = new InfoDialog(R.string.score_disclaimer,
				R.string.score_disclaimer_text, this);
		disclaimer.show();
	}

}
