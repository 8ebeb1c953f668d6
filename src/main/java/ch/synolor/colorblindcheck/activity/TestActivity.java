/*
 * Runs the colour check full screen in a ColorCheckView and hands it one runnable for finishing
 * the test and one for cancelling it. While the screen is visible it sets full brightness and
 * keeps the screen on. Window focus decides when the test is left: the first focus gain after
 * creation is the normal start, and any later gain navigates up.
 */
package ch.synolor.colorblindcheck.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.support.v4.app.NavUtils;

import ch.synolor.colorblindcheck.AppState;
import ch.synolor.colorblindcheck.ColorBlindCheckApp;
import ch.synolor.colorblindcheck.TrackerType;
import ch.synolor.colorblindcheck.view.ColorCheckView;

import com.google.android.gms.analytics.GoogleAnalytics;

public class TestActivity extends Activity {

	/**
	 * Both runnables are given to the view in onCreate, and the view decides when to run them.
	 */
	private final Runnable stopTestAction = new TestFinishRunnable(this);

	private final Runnable cancelTestAction = new TestWindowFocusRunnable(this);

	private ColorCheckView testView;

	/**
	 * Static, so all instances share it; onCreate resets it so each new test starts from its first
	 * focus gain.
	 */
	private static boolean focusHandled = false;

    public static void resetFocusFlag() {
		focusHandled = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Get tracker application.
		ColorBlindCheckApp application = (ColorBlindCheckApp) getApplication();
		application.getTracker(TrackerType.APP_TRACKER);

		resetFocusFlag();

		testView = new ColorCheckView(this);
		// Tell the ColorCheckView how to stop and cancel the test
		testView.setStopTest(stopTestAction);
		testView.setCancelTest(cancelTestAction);

		setContentView(testView);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Dim the system bars (low profile mode)
		testView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Start Google Analytics
		GoogleAnalytics.getInstance(this).reportActivityStart(this);

		// Sets the app result to REFOCUS every time this screen starts.
		ColorBlindCheckApp.setResult(AppState.REFOCUS);

		// Switch to max. brightness
		Window window = getWindow();
		WindowManager.LayoutParams layout = window.getAttributes();
		// The full-brightness override applies only to this window, not to the system setting.
		layout.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
		window.setAttributes(layout);
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// The first gain of focus is only recorded; when focus comes back
		// later, the test is left.
		if (hasFocus) {
			// On a later gain, the keep-screen-on flag is cleared before navigating up so the
			// screen can time out again.
			if (focusHandled) {
                Window window = this.getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				NavUtils.navigateUpFromSameTask(this);
			} else {
				focusHandled = true;
			}
		}
	}

}
