/*
 * Hosts SettingsFragment as the whole screen content, after applying the language and seeding
 * preference defaults from R.xml.preferences. Analytics reporting starts in onStart and stops in
 * onStop. Up and Back play the same slide animation used by the other screens.
 */
package ch.synolor.colorblindcheck.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.support.v4.app.NavUtils;

import ch.synolor.colorblindcheck.ColorBlindCheckApp;
import ch.synolor.colorblindcheck.R;
import ch.synolor.colorblindcheck.TrackerType;
import ch.synolor.colorblindcheck.activity.common.SettingsFragment;

import com.google.android.gms.analytics.GoogleAnalytics;

public class SettingsActivity extends Activity {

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

		// Set default values if there are not any (only done once)
		PreferenceManager.setDefaultValues(this, R.xml.preferences, false);

		// Show preference fragment
		FragmentManager fragmentManager = getFragmentManager();
		// replace rather than add, so when the activity is recreated, any fragment already
		// restored into the content view is swapped out instead of a second copy being stacked on
		// top.
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		SettingsFragment settingsFragment = new SettingsFragment();
		fragmentTransaction.replace(android.R.id.content, settingsFragment);
		// commit only schedules the transaction, so the fragment is attached after onCreate
		// returns rather than at this line.
		fragmentTransaction.commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case android.R.id.home:
			// Goes to the parent activity declared for this screen, then plays the back slide
			// animation.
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

}
