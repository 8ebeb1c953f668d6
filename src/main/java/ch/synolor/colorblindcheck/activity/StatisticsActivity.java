/*
 * Lists every stored Check as a clickable block, with date and backend id on the top row and
 * points and duration below, each block followed by a thin grey divider. The list is built once in
 * onCreate, so records added while the screen is open appear only after it is created again.
 * Tapping a block hands that block's record to a StatisticsClickListener.
 */
package ch.synolor.colorblindcheck.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.support.v4.app.NavUtils;

import ch.synolor.colorblindcheck.ColorBlindCheckApp;
import ch.synolor.colorblindcheck.R;
import ch.synolor.colorblindcheck.TrackerType;
import ch.synolor.colorblindcheck.model.Check;

import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.List;

public class StatisticsActivity extends Activity {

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
		setContentView(R.layout.activity_statistics);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		populateStatistics();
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
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stop Google Analytics
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@SuppressLint("InflateParams")
    private void populateStatistics() {
		// The loop runs from the last index down to 0, so the screen shows the records in the
		// reverse of the list's order; an empty list leaves the container empty.
		List<Check> records = Check.findAll();
		LinearLayout container = (LinearLayout) findViewById(R.id.statistics_layout);

		for (int i = records.size() - 1; i >= 0; i--) {
			Check scoreRecord = records.get(i);

			// Inflated with a null parent, so the template's own root layout params are dropped;
			// they are set explicitly below, which is why InflateParams is suppressed.
			LinearLayout template = (LinearLayout) getLayoutInflater().inflate(
					R.layout.template_block, null);
			template.setOrientation(LinearLayout.VERTICAL);
			template.setLayoutParams(new ViewGroup.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));

			LinearLayout lineTop = new LinearLayout(this);
			lineTop.setOrientation(LinearLayout.HORIZONTAL);
			lineTop.setLayoutParams(new ViewGroup.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));

			TextView dateTextView = new TextView(this);
			// Width 0 with weight 1 gives each of the two texts in a row an equal half of the
			// width.
			dateTextView.setLayoutParams(new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			// Lets the text follow the block's pressed state when the block is touched.
			dateTextView.setDuplicateParentStateEnabled(true);
			dateTextView.setText(DateUtils.formatDateTime(this, scoreRecord
					.getDate().getTime(), DateUtils.FORMAT_ABBREV_ALL
					| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME
					| DateUtils.FORMAT_SHOW_YEAR));

			TextView idTextView = new TextView(this);
			idTextView.setLayoutParams(new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			idTextView.setDuplicateParentStateEnabled(true);
			// The score_id label, a space, then the backend id.
			idTextView.setText(this.getResources()
					.getText(R.string.score_id)
					+ " " + Integer.toString(scoreRecord.getBackendId()));

			lineTop.addView(dateTextView);
			lineTop.addView(idTextView);

			LinearLayout lineBottom = new LinearLayout(this);
			lineBottom.setOrientation(LinearLayout.HORIZONTAL);
			lineBottom.setLayoutParams(new ViewGroup.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));

			TextView scoreTextView = new TextView(this);
			scoreTextView.setLayoutParams(new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			scoreTextView.setDuplicateParentStateEnabled(true);
			scoreTextView.setText(this.getResources().getText(R.string.score_score)
					+ ": "
					+ this.getResources().getString(R.string.misc_pts,
							scoreRecord.getScore()));

			TextView durationTextView = new TextView(this);
			durationTextView.setLayoutParams(new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			durationTextView.setDuplicateParentStateEnabled(true);
			// Milliseconds are divided by 1000 with the fraction dropped: 95,400 ms gives 95 s,
			// shown as 01:35.
			durationTextView.setText(this.getResources()
					.getText(R.string.score_duration)
					+ ": "
					+ this.getResources().getString(
							R.string.misc_min,
							DateUtils.formatElapsedTime(scoreRecord
									.getDuration().getTime() / 1000)));

			lineBottom.addView(scoreTextView);
			lineBottom.addView(durationTextView);

			// The listener receives this activity and the record that belongs to this block.
			template.setOnClickListener(new StatisticsClickListener(this, scoreRecord));
			template.addView(lineTop);
			template.addView(lineBottom);
			container.addView(template);

			View lineView = new View(this);

			// Converts half a density-independent pixel to whole pixels with rounding: density 2.0
			// gives (int)(1.0 + 0.5) = 1 px, density 3.0 gives 2 px and density 1.0 gives 1 px.
			final float scale = getResources().getDisplayMetrics().density;
			int pixelsHeight = (int) (0.5 * scale + 0.5f);
			lineView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, pixelsHeight));
			lineView.setBackgroundColor(getResources()
					.getColor(R.color.grey));

			// A divider follows every block, including the last one.
			container.addView(lineView);
		}
	}

}
