package ch.synolor.colorblindcheck.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import ch.synolor.colorblindcheck.ColorBlindCheckApp;
import ch.synolor.colorblindcheck.R;
import ch.synolor.colorblindcheck.TrackerType;
import ch.synolor.colorblindcheck.activity.common.InfoDialog;
import ch.synolor.colorblindcheck.activity.common.LicenseUpgradeDialog;
import ch.synolor.colorblindcheck.model.Installation;
import ch.synolor.colorblindcheck.model.License;

import com.google.android.gms.analytics.GoogleAnalytics;

/**
 * Activity with the information on the license number and device name.
 */
public class InformationActivity extends Activity {

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ColorBlindCheckApp app = (ColorBlindCheckApp) getApplication();
		app.getTracker(TrackerType.APP_TRACKER);
		ColorBlindCheckApp.applyLanguage();
		// applyLanguage runs before the layout is inflated, so the texts it loads follow the
		// language set there.
		setContentView(R.layout.activity_information);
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
		((TextView) findViewById(R.id.information_device)).setText(Installation.getInstance().getDeviceName());
		((TextView) findViewById(R.id.information_name)).setText(Installation.getInstance().getName());
        TextView licenseText = ((TextView) findViewById(R.id.information_license));
        View upgradeButton = (View) findViewById(R.id.part_license);
		// Only a "private" license leaves the upgrade part clickable; a value other than "private"
		// or "family" leaves the text and clickability as the layout set them.
		if (License.getInstance().getLicense().equals("private")) {
			licenseText.setText(R.string.information_license_private);
			upgradeButton.setClickable(true);
		} else if (License.getInstance().getLicense().equals("family")) {
			licenseText.setText(R.string.information_license_family);
			upgradeButton.setClickable(false);
		}
        ((TextView) findViewById(R.id.information_uuid)).setText(Installation.getInstance().getUuid());
		((TextView) findViewById(R.id.information_version)).setText("0.7.0-1602051918");
    }

	@Override
	protected void onStop() {
		super.onStop();
		// Stop the analytics tracking
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	public void showAboutDialog(View view) {
		(new InfoDialog(R.string.information_about, R.string.information_about_text, this)).show();
	}

	public void showCopyrightDialog(View view) {
		(new InfoDialog(R.string.information_copyright, R.string.information_copyright_text, this)).show();
	}

	public void showReleaseDialog(View view) {
		(new InfoDialog(R.string.information_release, R.string.information_release_text, this)).show();
	}

	/**
	 * Opens the upgrade offer; the part that triggers it is clickable only for a private license.
	 */
	public void showUpgradeDialog(View view) {
		(new LicenseUpgradeDialog(this)).show();
	}

}
