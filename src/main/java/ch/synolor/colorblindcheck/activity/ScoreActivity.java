/*
 * Shows the full breakdown of the selected record: backend id, date, points, duration, severity band
 * with a description, P/D/T type with a description, and found, not found and wrong counts. It
 * also builds a plain-text summary offered through the action bar share item. onStart calls
 * populateScore, which fills the views and rebuilds shareText. onCreateOptionsMenu copies
 * shareText into an ACTION_SEND intent when the menu is built, so the shared text is whatever
 * shareText held at that moment. Back and Up use the same slide animation as the other screens.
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
import android.widget.ShareActionProvider;
import android.widget.TextView;
import android.support.v4.app.NavUtils;

import ch.synolor.colorblindcheck.ColorBlindCheckApp;
import ch.synolor.colorblindcheck.R;
import ch.synolor.colorblindcheck.TrackerType;
import ch.synolor.colorblindcheck.activity.common.InfoDialog;
import ch.synolor.colorblindcheck.game.display.ColorBlindSeverity;
import ch.synolor.colorblindcheck.game.display.ColorDeficiency;
import ch.synolor.colorblindcheck.model.Check;

import com.google.android.gms.analytics.GoogleAnalytics;

public class ScoreActivity extends Activity {

	/**
	 * Provider taken from the share menu item; it is null until the menu is created, which is why
	 * updateShareIntent checks it.
	 */
	private ShareActionProvider shareProvider;
	/**
	 * Built up by populateScore; it stays null if no record has been shown yet.
	 */
	private String shareText;

	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ColorBlindCheckApp application = (ColorBlindCheckApp) getApplication();
		application.getTracker(TrackerType.APP_TRACKER);
		ColorBlindCheckApp.applyLanguage();

		setContentView(R.layout.activity_score);
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_score, menu);

		// Set up ShareActionProvider's default share intent
		MenuItem shareItem = menu.findItem(R.id.action_share);
		// The cast relies on the share item in menu_score declaring a ShareActionProvider.
		shareProvider = (ShareActionProvider) shareItem.getActionProvider();

		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Color Blind Check Score");
		// The intent keeps the String that shareText holds now, so a later reassignment of
		// shareText does not reach this intent unless a new one is set.
		shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
		shareIntent.setType("text/plain");
		updateShareIntent(shareIntent);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case android.R.id.home:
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
		populateScore();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stop Google Analytics
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	private void populateScore() {
		// A local only; the record is read again on every onStart.
		Check scoreRecord = ColorBlindCheckApp.getColorRecord();

		if (scoreRecord != null) {
			// Reset at the start of each call so a repeated onStart does not append to the
			// previous text.
			shareText = "Color Blind Check - ";

			Resources resources = getResources();

			// The backend id is shown only for a saved record, padded with spaces; otherwise the
			// layout's own text stays.
			if (scoreRecord.isSaved()) {
				((TextView) findViewById(R.id.score_id)).setText(" "
						+ Integer.toString(scoreRecord.getBackendId()) + "  ");
			}

			String dateStr = DateUtils.formatDateTime(this, scoreRecord
					.getDate().getTime(), DateUtils.FORMAT_ABBREV_ALL
					| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME
					| DateUtils.FORMAT_SHOW_YEAR);
			((TextView) findViewById(R.id.score_date)).setText(dateStr);
			((TextView) findViewById(R.id.score_score)).setText(resources
					.getString(R.string.misc_points, scoreRecord.getScore()));
			// After this step the share text reads "Color Blind Check - " plus the points label
			// and " - ". The duration below divides milliseconds by 1000 and drops the fraction:
			// 95,400 ms gives 95 s, which formatElapsedTime shows as 01:35.
			shareText += resources.getString(R.string.misc_pts,
					scoreRecord.getScore()) + " - ";

			((TextView) findViewById(R.id.score_duration)).setText(resources
					.getString(R.string.misc_min,
							DateUtils.formatElapsedTime(scoreRecord
									.getDuration().getTime() / 1000)));

			// Every band handled in the switch sets both strings; a band the switch does not match
			// would leave them null.
			String severityStr = null;
			String severityDescriptionStr = null;

			// NON and NONSLIGHT use their own long strings with the score and the maximum of 100.
			// The five higher bands share score_severity_longstr and pass the band label as a
			// third argument.
			ColorBlindSeverity severity = ColorBlindSeverity
					.levelFor(scoreRecord.getSeverityScore());
			switch (severity) {
			case NON:
				severityStr = resources.getString(R.string.score_severity_0);
				severityDescriptionStr = resources.getString(
						R.string.score_severity_no_longstr,
						scoreRecord.getSeverityScore(),
						100);
				break;
			case NONSLIGHT:
				severityStr = resources.getString(R.string.score_severity_1);
				severityDescriptionStr = resources.getString(
						R.string.score_severity_noslight_longstr,
						scoreRecord.getSeverityScore(),
						100);
				break;
			case SLIGHT:
				severityStr = resources.getString(R.string.score_severity_2);
				severityDescriptionStr = resources.getString(
						R.string.score_severity_longstr,
						scoreRecord.getSeverityScore(),
						100, severityStr);
				break;
			case SLIGHTMODERATE:
				severityStr = resources.getString(R.string.score_severity_3);
				severityDescriptionStr = resources.getString(
						R.string.score_severity_longstr,
						scoreRecord.getSeverityScore(),
						100, severityStr);
				break;
			case MODERATE:
				severityStr = resources.getString(R.string.score_severity_4);
				severityDescriptionStr = resources.getString(
						R.string.score_severity_longstr,
						scoreRecord.getSeverityScore(),
						100, severityStr);
				break;
			case MODERATESTRONG:
				severityStr = resources.getString(R.string.score_severity_5);
				severityDescriptionStr = resources.getString(
						R.string.score_severity_longstr,
						scoreRecord.getSeverityScore(),
						100, severityStr);
				break;
			case STRONG:
				severityStr = resources.getString(R.string.score_severity_6);
				severityDescriptionStr = resources.getString(
						R.string.score_severity_longstr,
						scoreRecord.getSeverityScore(),
						100, severityStr);
				break;
			}

			((TextView) findViewById(R.id.score_severity))
					.setText(resources
							.getString(R.string.score_severity_str, scoreRecord
									.getSeverityScore(),
									100,
									severityStr));
			((TextView) findViewById(R.id.score_severity_description))
					.setText(severityDescriptionStr);

			// Adding to share text
			shareText += severityStr;
			// For a severity score of 37 with label X, this appends "X (37/100) " to the share
			// text.
			shareText += " ("
					+ Integer.toString(scoreRecord.getSeverityScore()) + "/100) ";
			shareText += resources.getString(R.string.score_cb) + " - ";

			String cbType = null;
			String cbDescription = null;

			// classify takes the P, D and T scores in that order and returns one of the types
			// handled below.
			ColorDeficiency type = ColorDeficiency.classify(
					scoreRecord.getPScore(), scoreRecord.getDScore(),
					scoreRecord.getTScore());

			// UNDEFINED gets its own description without a type name, and every named type shares
			// score_pdt_longstr with its label as the fourth argument.
			switch (type) {
			case UNDEFINED:
				cbType = resources.getString(R.string.score_pdt_u);
				cbDescription = resources.getString(R.string.score_pdt_u_longstr,
						scoreRecord.getPScore(), scoreRecord.getDScore(),
						scoreRecord.getTScore());
				break;
			case PROTAN:
				cbType = resources.getString(R.string.score_pdt_p);
				cbDescription = resources.getString(R.string.score_pdt_longstr,
						scoreRecord.getPScore(), scoreRecord.getDScore(),
						scoreRecord.getTScore(), cbType);
				break;
			case DEUTAN:
				cbType = resources.getString(R.string.score_pdt_d);
				cbDescription = resources.getString(R.string.score_pdt_longstr,
						scoreRecord.getPScore(), scoreRecord.getDScore(),
						scoreRecord.getTScore(), cbType);
				break;
			case TRITAN:
				cbType = resources.getString(R.string.score_pdt_t);
				cbDescription = resources.getString(R.string.score_pdt_longstr,
						scoreRecord.getPScore(), scoreRecord.getDScore(),
						scoreRecord.getTScore(), cbType);
				break;
			case REDGREEN:
				cbType = resources.getString(R.string.score_pdt_rg);
				cbDescription =resources.getString(R.string.score_pdt_longstr,
						scoreRecord.getPScore(), scoreRecord.getDScore(),
						scoreRecord.getTScore(), cbType);
				break;
			}

			// With no deficiency, the P/D/T description is replaced by fixed text whatever the
			// classification gave. cbType is still used in the P/D/T line and in the share text.
			if (severity == ColorBlindSeverity.NON)
				cbDescription = resources
						.getString(R.string.score_pdt_no_longstr);

			// Colour blindness P/D/T string and description
			((TextView) findViewById(R.id.score_pdt)).setText(resources
					.getString(R.string.score_pdt_str, scoreRecord.getPScore(),
							scoreRecord.getDScore(), scoreRecord.getTScore(),
							cbType));
			((TextView) findViewById(R.id.score_pdt_description))
					.setText(cbDescription);

			// After this step the text ends with the score_type label, a space, the type label and
			// ". ", and score_share is added last.
			shareText += resources.getString(R.string.score_type) + " " + cbType
					+ ". ";

			// Found, not found and wrong touch counts
			((TextView) findViewById(R.id.score_checkscore_found))
					.setText(resources.getString(R.string.score_found,
							scoreRecord.countFound(),
							scoreRecord.getPatchCount()));
			((TextView) findViewById(R.id.score_checkscore_foundwithin))
					.setText(resources.getString(R.string.score_foundwithin,
							scoreRecord.countFoundMatching()));
			((TextView) findViewById(R.id.score_checkscore_notfound))
					.setText(resources.getString(R.string.score_notfound,
							scoreRecord.countNotFound()));
			((TextView) findViewById(R.id.score_checkscore_wrong))
					.setText(resources.getString(R.string.score_wrong,
							scoreRecord.getWrongTouchpoints()));

			// The closing segment of the share text, added after all counts are shown.
			shareText += resources.getString(R.string.score_share);
		}
	}

	/**
	 * Replaces the provider's share intent; before the menu exists the provider is null and the
	 * call does nothing.
	 */
	private void updateShareIntent(Intent shareIntent) {
		if (shareProvider != null) {
			shareProvider.setShareIntent(shareIntent);
		}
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
