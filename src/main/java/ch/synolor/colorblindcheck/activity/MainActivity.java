/*
 * Start menu that shows the last and best stored scores, opens the settings, information, help,
 * score and statistics screens, and starts a normal or quick test. onStart reads the stored checks
 * each time the screen becomes visible. When the window regains focus, the result a test run left
 * in ColorBlindCheckApp is turned into one dialog and then reset to NOTSET. The test buttons set
 * the app mode before showFirstStartOrTest, so a later Check.saveAll sees which mode ran. When
 * ColorBlindCheckApp.languageChanged is set, onResume recreates the activity once.
 */
package ch.synolor.colorblindcheck.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import ch.synolor.colorblindcheck.AppMode;
import ch.synolor.colorblindcheck.AppState;
import ch.synolor.colorblindcheck.ColorBlindCheckApp;
import ch.synolor.colorblindcheck.R;
import ch.synolor.colorblindcheck.TrackerType;
import ch.synolor.colorblindcheck.activity.common.InfoDialog;
import ch.synolor.colorblindcheck.activity.common.LicenseUpgradeDialog;
import ch.synolor.colorblindcheck.model.Check;
import ch.synolor.colorblindcheck.model.Installation;
import ch.synolor.colorblindcheck.model.License;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * Startup Menu
 */
public class MainActivity extends Activity {

    private Tracker tracker;

	/**
	 * Starts the test activity or the first-start information.
	 */
	final void showFirstStartOrTest() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ColorBlindCheckApp.getContext());
		// The first test request shows the first-start help instead. The flag is written right
		// after that dialog is shown, whatever the user then does, so every later request goes
		// straight to TestActivity.
		if (settings.getBoolean("installation_restart", false)) {
			final Intent test = new Intent(this, TestActivity.class);
			// NO_HISTORY keeps TestActivity off the back stack once it is left.
			test.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			this.startActivity(test);
			this.overridePendingTransition(R.anim.fade_in, android.R.anim.fade_out);
		} else {
			InfoDialog dialog = new InfoDialog(R.string.help_firststart, R.string.help_firststart_text, this);
			dialog.setPositiveListener(new MainDialogRestartListener(this));
			dialog.show();
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("installation_restart", true);
			editor.apply();
		}
	}

	/**
	 * Starts the check again in the mode already chosen.
	 */
	final void refresh() {
		this.showFirstStartOrTest();
	}

	private void showScore(Check check, int scoreViewId, int dateViewId) {
		TextView score = (TextView) this.findViewById(scoreViewId);
		score.setText( getResources().getString(R.string.misc_points, check.getScore()) );
		DateFormat df = DateFormat.getDateInstance();
		// Example: a check made today shows only its short time, while a check from an earlier day
		// shows its date.
		if(df.format(Calendar.getInstance().getTime()).equals(df.format(check.getDate()))) {
			df = DateFormat.getTimeInstance(DateFormat.SHORT);
		}
		TextView date = (TextView) this.findViewById(dateViewId);
		date.setText( df.format( check.getDate() ) );
	}	
	
	private void showConfirmDialog(CharSequence message) {
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setMessage(message);
	    // The positive button runs MainDialogDismissListener; the negative button only closes the
	    // dialog.
	    builder.setPositiveButton(R.string.checkcanceled_ok, new MainDialogDismissListener(this));
	    builder.setNegativeButton(R.string.checkcanceled_cancel, null);
	    builder.create().show();
	}

	private void showInfoDialog(CharSequence message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		// Offers only a closing button.
		builder.setNegativeButton(R.string.checkcanceled_cancel, null);
		builder.create().show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ColorBlindCheckApp app = (ColorBlindCheckApp) getApplication();
		// The tracker is kept for the exception report sent from onWindowFocusChanged.
		this.tracker = app.getTracker(TrackerType.APP_TRACKER);
		ColorBlindCheckApp.applyLanguage();
		this.setContentView(R.layout.activity_main);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		this.getMenuInflater().inflate(R.menu.menu_main, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			
			case R.id.action_settings:
				this.startActivity(new Intent(this, SettingsActivity.class));
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				return true;
			case R.id.action_information:
				this.startActivity(new Intent(this, InformationActivity.class));
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				return true;
			case R.id.action_help:
				this.startActivity(new Intent(this, HelpActivity.class));
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (ColorBlindCheckApp.languageChanged) {
			// The flag is cleared before posting, so the activity is recreated only once; even
			// with zero delay, the task runs after onResume has returned.
			ColorBlindCheckApp.languageChanged = false;
			Handler handler = new Handler();
			handler.postDelayed(new RecreateActivityTask(this), 0L);
		}
	}

	@Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
		// null when no check is stored (quick runs store none); in that case the three score parts
		// are made unclickable.
		final Check lastCheck = Check.findLast();
		if (lastCheck != null) {
			this.showScore(lastCheck, R.id.main_lr_score, R.id.main_lr_date);
			// findHighest cannot return null here, because findLast has just found at least one
			// stored check.
			this.showScore(Check.findHighest(), R.id.main_high_score, R.id.main_high_date);			
			// Loads every stored check only to count them.
			final int amount = Check.findAll().size();
			TextView info = (TextView) this.findViewById(R.id.main_stats);
			info.setText(this.getResources().getString(R.string.main_graph_text, amount));
			this.findViewById(R.id.partLastScore).setClickable(true);
			this.findViewById(R.id.partHighScore).setClickable(true);
			this.findViewById(R.id.partStatistics).setClickable(true);
		} else {
			this.findViewById(R.id.partLastScore).setClickable(false);
			this.findViewById(R.id.partHighScore).setClickable(false);
			this.findViewById(R.id.partStatistics).setClickable(false);
		}
    }

	@Override
	protected void onStop() {
		super.onStop();
		// Stop the analytics tracking
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus) {
			switch(ColorBlindCheckApp.getResult()) {
				case REFOCUS:
					TestActivity.resetFocusFlag();
					showConfirmDialog(this.getResources().getText(R.string.checkrefocus_text));
					break;
				case STOP:
					TestActivity.resetFocusFlag();
					showConfirmDialog(this.getResources().getText(R.string.checkstop_text));
					break;
				case TOMANYWRONG:
					TestActivity.resetFocusFlag();
					showConfirmDialog(this.getResources().getText(R.string.checktomanywrong_text));
					break;
				case EXCEPTION:
					TestActivity.resetFocusFlag();
					final Installation installation = Installation.getInstance();
					// The fatal exception hit carries the device name, uuid and language,
					// separated by colons.
					tracker.send(new HitBuilders.ExceptionBuilder()
							.setDescription(installation.getDeviceName() + ":" + installation.getUuid() + ":" + ColorBlindCheckApp.getLanguage())
							.setFatal(true).build());
					showInfoDialog(this.getResources().getText(R.string.checkexception_text) + " " + ColorBlindCheckApp.getLanguage());
					break;
				default:
					break;
			}
			// Reset after every case, so each result leads to at most one dialog.
			ColorBlindCheckApp.setResult(AppState.NOTSET);
		}
	}

	// Button handling
	public void showHighScore(View v) {
		final Intent intent = new Intent(this, ScoreActivity.class);
		// The chosen check is handed to ScoreActivity through ColorBlindCheckApp, not through the
		// intent.
		ColorBlindCheckApp.setColorRecord(Check.findHighest());
		this.startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	public void showLastScore(View v) {
		final Intent intent = new Intent(this, ScoreActivity.class);
		ColorBlindCheckApp.setColorRecord(Check.findLast());
		this.startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	public void showStatistics(View v) {
		// "private" opens the upgrade dialog, "family" opens statistics, and any other value does
		// nothing.
		if (License.getInstance().getLicense().equals("private")) {
			(new LicenseUpgradeDialog(this)).show();
		} else if (License.getInstance().getLicense().equals("family")) {
			this.startActivity(new Intent(this, StatisticsActivity.class));
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}

	public void startNormalTest(View v) {
		// The mode is set before the test starts, so Check.saveAll can skip storing quick runs.
		ColorBlindCheckApp.setMode(AppMode.Normal);
		this.showFirstStartOrTest();	
	}

	public void startQuickTest(View v) {
		ColorBlindCheckApp.setMode(AppMode.Quick);
		this.showFirstStartOrTest();
	}

}
