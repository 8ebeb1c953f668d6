/*
 * Shows the static help layout with slide transitions and analytics reporting. onCreate fetches
 * the app tracker and applies the chosen language before the layout is inflated. onStart and
 * onStop report the span during which the activity is visible to Google Analytics. Both the back
 * key and the up button leave with a slide to the right.
 */
package ch.synolor.colorblindcheck.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;

import ch.synolor.colorblindcheck.ColorBlindCheckApp;
import ch.synolor.colorblindcheck.R;
import ch.synolor.colorblindcheck.TrackerType;

import com.google.android.gms.analytics.GoogleAnalytics;

/**
 * This Activity just presents a simple Info Page
 */
public class HelpActivity extends Activity {

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The reverse slide is set after the back press, so it replaces the default closing
		// animation.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ColorBlindCheckApp app = (ColorBlindCheckApp) getApplication();
		app.getTracker(TrackerType.APP_TRACKER);
		ColorBlindCheckApp.applyLanguage();
		setContentView(R.layout.activity_help);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				NavUtils.navigateUpFromSameTask(this);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

	@Override
	protected void onStop() {
		super.onStop();
		// Stop the analytics tracking
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
}
