/*
 * Robolectric tests of the start menu, run against stored checks and the app-wide state in
 * ColorBlindCheckApp. Before each test that state is reset through AppFixture. Checks are stored
 * through the helpers, and the activity is driven by its lifecycle, by clicks and by window focus.
 * After each step the tests read the shown texts, the dialogs, and the next started activity with
 * its extras. They cover score display, the first-check help, result dialogs, language switching
 * and the statistics screen with its licence check.
 */
package ch.synolor.colorblindcheck.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import ch.synolor.colorblindcheck.AppFixture;
import ch.synolor.colorblindcheck.AppMode;
import ch.synolor.colorblindcheck.AppState;
import ch.synolor.colorblindcheck.ColorBlindCheckApp;
import ch.synolor.colorblindcheck.R;
import ch.synolor.colorblindcheck.model.Check;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        // Static fields outlive each test under Robolectric, so without this reset a stored mode,
        // result or language flag from one test would leak into the next.
        AppFixture.reset();
    }

    /**
     * Sets the mode before starting the check, then saves the check with all its scores. The check
     * is returned so tests can compare ids. The duration is a Date made from milliseconds; for
     * example, 95400 ms shows as 01:35 on the statistics screen.
     */
    static Check store(int score, int severity, int p, int d, int t, long ms) {
        ColorBlindCheckApp.setMode(AppMode.Normal);
        Check c = Check.start();
        c.setScore(score);
        c.setSeverityScore(severity);
        c.setSubScores(p, d, t);
        c.setDuration(new Date(ms));
        c.saveAll();
        return c;
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Runs the tasks posted to the main looper, so that the work posted by clicks and dialog
     * buttons is done before the asserts.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * findViewsWithText also matches partial text, so only views whose text equals the given text
     * exactly are clicked. Every such view is clicked, then the looper is drained.
     */
    static void click(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (((TextView) v).getText().toString().equals(text)) {
                v.performClick();
            }
        }
        idle();
    }

    /**
     * Takes the next started intent off the shadow and checks its target class. If nothing was
     * started, the intent is null and the call fails on getComponent.
     */
    static Intent next(Activity a, Class<?> cls) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void press(AlertDialog d, int which) {
        d.getButton(which).performClick();
        idle();
    }

    @Test
    public void startMenuShowsStoredScoresAndOpensScreens() throws Exception {
        ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = ctl.get();
        assertEquals("none yet", text(main, R.id.main_lr_score));
        assertEquals("none yet", text(main, R.id.main_stats));
        int[] parts = {R.id.partLastScore, R.id.partHighScore, R.id.partStatistics};
        for (int id : parts) {
            assertFalse(main.findViewById(id).isClickable());
        }

        // The check with the higher score is stored first, so the best check and the last check
        // are different ones.
        Check best = store(70, 30, 1, 2, 3, 60000);
        // a check of an earlier day shows its date, one of today only its time
        Field date = Check.class.getDeclaredField("date");
        // The date field is private and has no setter, so reflection moves it to an earlier day.
        date.setAccessible(true);
        date.set(best, new GregorianCalendar(2020, 0, 2, 12, 0).getTime());
        // Saving again writes the changed date, not only into this object.
        best.save();
        Check last = store(40, 30, 1, 2, 3, 60000);
        // The menu was built before any check was stored, so a full lifecycle cycle is needed for
        // it to show the stored checks.
        ctl.pause().stop().restart().start().resume();
        assertEquals("40 points", text(main, R.id.main_lr_score));
        assertEquals(DateFormat.getTimeInstance(DateFormat.SHORT).format(last.getDate()),
                text(main, R.id.main_lr_date));
        // The best score comes from the earlier check (70), while the last score shows the newer
        // one (40).
        assertEquals("70 points", text(main, R.id.main_high_score));
        assertEquals("Jan 2, 2020", text(main, R.id.main_high_date));
        assertEquals("Stored checks: 2", text(main, R.id.main_stats));
        for (int id : parts) {
            assertTrue(main.findViewById(id).isClickable());
        }

        // Each part sets the app's colour record to its own check before ScoreActivity starts,
        // which the id comparisons confirm.
        main.findViewById(R.id.partLastScore).performClick();
        next(main, ScoreActivity.class);
        assertEquals(last.getId(), ColorBlindCheckApp.getColorRecord().getId());
        main.findViewById(R.id.partHighScore).performClick();
        next(main, ScoreActivity.class);
        assertEquals(best.getId(), ColorBlindCheckApp.getColorRecord().getId());

        // Each menu item starts its own screen, and each intent is consumed in order by next.
        shadowOf(main).clickMenuItem(R.id.action_settings);
        next(main, SettingsActivity.class);
        shadowOf(main).clickMenuItem(R.id.action_information);
        next(main, InformationActivity.class);
        shadowOf(main).clickMenuItem(R.id.action_help);
        next(main, HelpActivity.class);
    }

    @Test
    public void firstCheckShowsHelpThenStarts() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The mode is set at once, but the first check opens the help dialog instead of an
        // activity.
        click(main, "Normal check");
        assertEquals(AppMode.Normal, ColorBlindCheckApp.getMode());
        assertNull(shadowOf(main).getNextStartedActivity());
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Before you start", shadowOf(help).getTitle().toString());
        press(help, AlertDialog.BUTTON_POSITIVE);
        // The flags must equal NO_HISTORY exactly, so no other flag is set on the start intent.
        assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY, next(main, TestActivity.class).getFlags());

        // later requests go straight to the check
        click(main, "Quick check");
        assertEquals(AppMode.Quick, ColorBlindCheckApp.getMode());
        next(main, TestActivity.class);
        // The same dialog is still the latest, so the help is not shown again.
        assertSame(help, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void resultOfACheckGivesOneDialogOnFocus() {
        prefs().edit().putBoolean("installation_restart", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppState[] states = {AppState.REFOCUS, AppState.STOP, AppState.TOMANYWRONG};
        int[] texts = {R.string.checkrefocus_text, R.string.checkstop_text, R.string.checktomanywrong_text};
        // For each result, gaining focus shows its dialog and resets the result to NOTSET. The
        // positive button then starts a new check.
        for (int i = 0; i < states.length; i++) {
            ColorBlindCheckApp.setResult(states[i]);
            main.onWindowFocusChanged(true);
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(main.getString(texts[i]), shadowOf(d).getMessage().toString());
            assertEquals(AppState.NOTSET, ColorBlindCheckApp.getResult());
            press(d, AlertDialog.BUTTON_POSITIVE);
            next(main, TestActivity.class);
        }
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        // The result is already consumed here, so this focus gain adds no dialog; the FINISHED
        // result that follows adds none either.
        main.onWindowFocusChanged(true);
        ColorBlindCheckApp.setResult(AppState.FINISHED);
        main.onWindowFocusChanged(true);
        assertSame(last, ShadowAlertDialog.getLatestAlertDialog());

        ColorBlindCheckApp.setResult(AppState.EXCEPTION);
        main.onWindowFocusChanged(true);
        AlertDialog report = ShadowAlertDialog.getLatestAlertDialog();
        // The exception message is expected with " en" appended. This dialog hides its positive
        // button, and its negative button only closes it, starting nothing.
        assertEquals(main.getString(R.string.checkexception_text) + " en",
                shadowOf(report).getMessage().toString());
        assertEquals(View.GONE, report.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        press(report, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(report.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Chooses an entry of the settings screen's language list, as a user does, and comes back. */
    private static void chooseLanguage(ActivityController<MainActivity> ctl, int entry) {
        shadowOf(ctl.get()).clickMenuItem(R.id.action_settings);
        Intent i = next(ctl.get(), SettingsActivity.class);
        // The start menu is paused and stopped, as when the settings screen covers it; the
        // settings activity is built from the captured intent.
        ctl.pause().stop();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, i).setup().get();
        PreferenceFragment f = (PreferenceFragment) settings.getFragmentManager()
                .findFragmentById(android.R.id.content);
        ListView list = f.getView().findViewById(android.R.id.list);
        // Clicks the list row that holds the pref_language preference, which opens the choice
        // dialog.
        for (int p = 0; p < list.getCount(); p++) {
            if (list.getItemAtPosition(p) == f.findPreference("pref_language")) {
                list.performItemClick(null, p, 0);
            }
        }
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choice).clickOnItem(entry);
        // the list posts its dismissal to a window that Robolectric leaves unattached
        choice.dismiss();
        idle();
        // Returning to the start menu lets it recreate itself in the new language; idle lets that
        // recreation run.
        ctl.restart().start().resume();
        idle();
    }

    @Test
    public void languageFromSettingsChangesStartMenuTexts() {
        ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = ctl.get();
        chooseLanguage(ctl, 2); // Deutsch
        assertEquals("de", prefs().getString("pref_language", null));
        // The controller now holds a new instance, and the languageChanged flag is cleared once
        // the recreation is done.
        MainActivity recreated = ctl.get();
        assertNotSame(main, recreated);
        assertFalse(ColorBlindCheckApp.languageChanged);
        assertEquals("noch keine", text(recreated, R.id.main_lr_score));
        ArrayList<View> found = new ArrayList<>();
        recreated.getWindow().getDecorView().findViewsWithText(found, "Normaler Test",
                View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        // With the flag cleared, a further pause and resume keep the same instance.
        ctl.pause().resume();
        idle();
        assertSame(recreated, ctl.get());

        chooseLanguage(ctl, 0); // System default
        // The system default entry stores an empty string, and the menu shows English texts again.
        assertEquals("", prefs().getString("pref_language", null));
        assertEquals("none yet", text(ctl.get(), R.id.main_lr_score));
    }

    @Test
    public void statisticsNeedFamilyLicenceAndOpenScores() {
        Check first = store(70, 30, 1, 2, 3, 60000);
        Check second = store(40, 30, 1, 2, 3, 95400);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without a family licence, an upgrade dialog appears and no activity starts.
        main.findViewById(R.id.partStatistics).performClick();
        assertEquals("Upgrade\nFamily",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(shadowOf(main).getNextStartedActivity());

        prefs().edit().putString("const_license", "family").commit();
        main.findViewById(R.id.partStatistics).performClick();
        StatisticsActivity stats = Robolectric.buildActivity(StatisticsActivity.class,
                next(main, StatisticsActivity.class)).setup().get();
        ViewGroup list = stats.findViewById(R.id.statistics_layout);
        // Rows sit at children 0 and 2, each followed by a divider, with the newer check first:
        // 95400 ms shows as 01:35.
        assertEquals(4, list.getChildCount()); // two rows, each with a divider
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        ViewGroup top = (ViewGroup) row.getChildAt(0);
        ViewGroup bottom = (ViewGroup) row.getChildAt(1);
        assertEquals("Check no. -1", ((TextView) top.getChildAt(1)).getText().toString());
        assertEquals("Score: 40 pts", ((TextView) bottom.getChildAt(0)).getText().toString());
        assertEquals("Duration: 01:35 min", ((TextView) bottom.getChildAt(1)).getText().toString());

        row.performClick();
        next(stats, ScoreActivity.class);
        assertEquals(second.getId(), ColorBlindCheckApp.getColorRecord().getId());
        // Child 2 is the row of the first stored check.
        list.getChildAt(2).performClick();
        next(stats, ScoreActivity.class);
        assertEquals(first.getId(), ColorBlindCheckApp.getColorRecord().getId());
    }
}
