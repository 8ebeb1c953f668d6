/*
 * Robolectric tests for the two result screens, driven through the static mode and current record
 * in ColorBlindCheckApp. The normal-mode test saves a check with set scores and three patch
 * outcomes, then opens the score screen from the main screen. It checks each text field, the share
 * intent and the disclaimer dialog. It then makes an unsaved check with no deficiency the current
 * record and opens the screen directly. The quick-mode test reads the quick result sentence on
 * either side of a severity boundary, and checks that the mode buttons switch the app mode before
 * starting a check. A shadow empties package-monitor registration for every test in the class.
 */
package ch.synolor.colorblindcheck.activity;

import static ch.synolor.colorblindcheck.activity.MainActivityTest.click;
import static ch.synolor.colorblindcheck.activity.MainActivityTest.idle;
import static ch.synolor.colorblindcheck.activity.MainActivityTest.next;
import static ch.synolor.colorblindcheck.activity.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.UserHandle;
import android.text.format.DateUtils;
import android.widget.ActivityChooserModel;
import android.widget.ShareActionProvider;

import com.android.internal.content.PackageMonitor;

import ch.synolor.colorblindcheck.AppFixture;
import ch.synolor.colorblindcheck.AppMode;
import ch.synolor.colorblindcheck.ColorBlindCheckApp;
import ch.synolor.colorblindcheck.R;
import ch.synolor.colorblindcheck.model.Check;
import ch.synolor.colorblindcheck.view.color.ColorModel;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Listing the shadow here applies it to both tests, because each of them opens a screen that
 * creates a share provider.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScoreScreensTest.NoPackageMonitor.class)
public class ScoreScreensTest {

    /** The share provider registers a package monitor, which Robolectric's package manager lacks. */
    @Implements(value = PackageMonitor.class, isInAndroidSdk = false)
    public static class NoPackageMonitor {
        /**
         * The empty body stands in for the hidden register call, whose signature it must match, so
         * building the share provider returns normally.
         */
        @Implementation
        protected void register(Context c, UserHandle u, Handler h) {
        }
    }

    /**
     * Both tests change the app's static mode and current record, so each starts again from
     * AppFixture.reset.
     */
    @Before
    public void setUp() {
        AppFixture.reset();
    }

    /**
     * Formats the check's date with the same flags the screen is expected to use, in the
     * activity's own locale and time zone, so the assertion does not depend on where the test
     * runs.
     */
    private static String date(Activity a, Check c) {
        return DateUtils.formatDateTime(a, c.getDate().getTime(), DateUtils.FORMAT_ABBREV_ALL
                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR);
    }

    /**
     * Relies on the click opening the dialog at once, since the newest alert dialog is read
     * straight after it.
     */
    private static void disclaimer(Activity a) {
        click(a, "Disclaimer");
        assertEquals("Disclaimer",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void scoreScreenShowsTheLastCheck() {
        ColorBlindCheckApp.setMode(AppMode.Normal);
        Check c = Check.start();
        c.setScore(1234);
        c.setSeverityScore(55);
        c.setSubScores(10, 30, 5);
        // 95400 ms is 95 s, so the screen shows "01:35 min" and drops the extra 400 ms.
        c.setDuration(new Date(95400));
        ColorModel grey = new ColorModel(0x808080);
        // Three patches: a hit at 1200 ms plus one wrong touch, a hit at 3000 ms, then a miss at
        // 5000 ms; only the 1200 ms hit is expected to count as found in time.
        c.startPatch(grey, grey);
        c.recordHit(1200);
        c.recordWrongTouch(300);
        c.startPatch(grey, grey);
        c.recordHit(3000);
        c.startPatch(grey, grey);
        c.recordMiss(5000);
        // The backend id is expected on screen padded with spaces, as " 17  ".
        c.setBackendId(17);
        c.saveAll();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.partLastScore).performClick();
        // The intent the main screen started is reused to build the score screen, so the screen
        // receives the same extras.
        ActivityController<ScoreActivity> ctl = Robolectric.buildActivity(ScoreActivity.class,
                next(main, ScoreActivity.class)).setup();
        // Lets posted work finish before any text is read.
        idle();
        ScoreActivity s = ctl.get();
        assertEquals(" 17  ", text(s, R.id.score_id));
        assertEquals(date(s, c), text(s, R.id.score_date));
        assertEquals("1234 points", text(s, R.id.score_score));
        assertEquals("01:35 min", text(s, R.id.score_duration));
        // Severity 55 falls in the 51–60 band, which is shown as "moderate".
        assertEquals("moderate (55/100)", text(s, R.id.score_severity));
        assertEquals("Severity 55 of 100: the check points to a moderate color vision deficiency.",
                text(s, R.id.score_severity_description));
        // Sub-scores 10, 30 and 5: deutan has the largest, so the type is deutan.
        assertEquals("deutan (P 10, D 30, T 5)", text(s, R.id.score_pdt));
        assertEquals("Protan 10, deutan 30, tritan 5: the results point to the deutan type.",
                text(s, R.id.score_pdt_description));
        assertEquals("Found: 2 of 3", text(s, R.id.score_checkscore_found));
        assertEquals("Found in time: 1", text(s, R.id.score_checkscore_foundwithin));
        assertEquals("Not found: 1", text(s, R.id.score_checkscore_notfound));
        assertEquals("Wrong touches: 1", text(s, R.id.score_checkscore_wrong));
        // The screen's share intent is read back from the chooser model behind the share
        // provider's default history file.
        Intent share = ActivityChooserModel.get(s, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME)
                .getIntent();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Color Blind Check - 1234 pts - moderate (55/100) color vision deficiency"
                + " - Type: deutan. Try the check yourself.", share.getStringExtra(Intent.EXTRA_TEXT));
        disclaimer(s);

        // no deficiency: fixed type text; an unsynced check keeps the id placeholder
        Check none = Check.start();
        // Protan and deutan tie at 3, above tritan at 1, so the type is classified as red-green
        // rather than one single type.
        none.setSubScores(3, 3, 1);
        none.setDuration(new Date(0));
        // The check is never saved, so it has no backend id and the screen shows "not set". The
        // second screen is built without an intent, so it reads this current record from the app.
        ColorBlindCheckApp.setColorRecord(none);
        // The first screen is paused and stopped before the second one is built.
        ctl.pause().stop();
        s = Robolectric.buildActivity(ScoreActivity.class).setup().get();
        assertEquals("not set", text(s, R.id.score_id));
        assertEquals("none (0/100)", text(s, R.id.score_severity));
        assertEquals("Severity 0 of 100: no sign of a color vision deficiency was found.",
                text(s, R.id.score_severity_description));
        assertEquals("red-green (P 3, D 3, T 1)", text(s, R.id.score_pdt));
        assertEquals("No color vision deficiency was found, so no type is given.",
                text(s, R.id.score_pdt_description));
    }

    @Test
    public void quickScoreShowsSentenceAndRestartsChecks() {
        ColorBlindCheckApp.setMode(AppMode.Quick);
        Check c = Check.start();
        c.setScore(321);
        c.setSeverityScore(15);
        c.saveAll();
        // The record is set directly, so the quick screen needs no launching intent.
        ColorBlindCheckApp.setColorRecord(c);

        QScoreActivity q = Robolectric.buildActivity(QScoreActivity.class).setup().get();
        assertEquals(date(q, c), text(q, R.id.qscore_date));
        assertEquals("321 pts", text(q, R.id.qscore_score));
        // Severity 15 falls in the slight band, which gives the "points to a slight" sentence.
        assertEquals("The quick check points to a slight color vision deficiency."
                + " Run a normal check for a full result.", text(q, R.id.qscore_explanation));
        click(q, "Normal check");
        assertEquals(AppMode.Normal, ColorBlindCheckApp.getMode());
        // The normal-check button sets the mode and starts the test screen with NO_HISTORY, so the
        // test screen leaves no back-stack entry.
        assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY, next(q, TestActivity.class).getFlags());
        click(q, "Quick check");
        assertEquals(AppMode.Quick, ColorBlindCheckApp.getMode());
        // The quick-check button must also start the test screen.
        next(q, TestActivity.class);
        disclaimer(q);

        // The same check object is still the current record, so the new screen sees severity 10.
        // This lies in the 1–10 band and gives the "no or only a slight" sentence instead.
        c.setSeverityScore(10);
        q = Robolectric.buildActivity(QScoreActivity.class).setup().get();
        assertEquals("The quick check found no or only a slight color vision deficiency."
                + " Run a normal check for a full result.", text(q, R.id.qscore_explanation));
    }
}
