/*
 * Robolectric tests that build TestActivity in a given AppMode, take the GlRenderer out of its
 * content view and call it as the GL surface would: surface created, surface sized, frames drawn
 * and touches sent. The shadow clock is moved by hand between those calls. The renderer's own
 * ColorTest and PauseController are read by reflection, so each test can find the current target
 * and check the pause state. The helpers must run in order: open, then size, then touch, since
 * touch needs both the grid viewport and a current TargetStage. Outcomes are read from the static
 * result on ColorBlindCheckApp, from the session Check and from the next started activity.
 */
package ch.synolor.colorblindcheck.view;

import static ch.synolor.colorblindcheck.AppFixture.field;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import ch.synolor.colorblindcheck.AppFixture;
import ch.synolor.colorblindcheck.AppMode;
import ch.synolor.colorblindcheck.AppState;
import ch.synolor.colorblindcheck.ColorBlindCheckApp;
import ch.synolor.colorblindcheck.R;
import ch.synolor.colorblindcheck.activity.MainActivity;
import ch.synolor.colorblindcheck.activity.QScoreActivity;
import ch.synolor.colorblindcheck.activity.ScoreActivity;
import ch.synolor.colorblindcheck.activity.TestActivity;
import ch.synolor.colorblindcheck.c.control.PauseController;
import ch.synolor.colorblindcheck.c.control.PauseStatus;
import ch.synolor.colorblindcheck.c.render.ScreenLayout;
import ch.synolor.colorblindcheck.c.render.Viewport;
import ch.synolor.colorblindcheck.game.display.ColorDeficiency;
import ch.synolor.colorblindcheck.model.Check;
import ch.synolor.colorblindcheck.model.ColorResult;
import ch.synolor.colorblindcheck.test.DefectType;
import ch.synolor.colorblindcheck.test.Stimulus;
import ch.synolor.colorblindcheck.view.render.GlRenderer;
import ch.synolor.colorblindcheck.view.test.ColorTest;
import ch.synolor.colorblindcheck.view.test.GridGeometry;
import ch.synolor.colorblindcheck.view.test.TargetStage;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

/** Drives TestActivity's own renderer as the GL surface would. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "ch.synolor.colorblindcheck.view.test")
public class CheckRunTest {
    private ActivityController<TestActivity> activity;
    /**
     * Taken from the ColorCheckView the activity shows, so frames and touches go to the object the
     * activity itself drives.
     */
    private GlRenderer renderer;
    private ColorTest test;
    private PauseController controls;
    /**
     * Pixel bounds of the tile grid, rebuilt by size for each surface size.
     */
    private Viewport grid;

    @Before
    public void setUp() {
        // The tests set and read static state on ColorBlindCheckApp, so it is reset before each
        // one.
        AppFixture.reset();
    }

    private void open(AppMode mode) {
        ColorBlindCheckApp.setMode(mode);
        activity = Robolectric.buildActivity(TestActivity.class).setup();
        activity.windowFocusChanged(true); // the first focus gain of a shown screen
        ViewGroup content = activity.get().findViewById(android.R.id.content);
        // The content view's first child must be a ColorCheckView; its renderer field is read
        // directly.
        renderer = ((ColorCheckView) content.getChildAt(0)).renderer;
        // Called with null GL objects, as only the logic is driven; it must come before any frame.
        renderer.onSurfaceCreated(null, null);
        // Both are the renderer's own instances, so what they report is what the renderer acts on.
        test = (ColorTest) field(renderer, "test");
        controls = (PauseController) field(renderer, "controller");
    }

    private void size(int width, int height) {
        renderer.onSurfaceChanged(null, width, height);
        // Built from a fresh ScreenLayout with the same width and height, scale 1 and the same
        // flag; it has to match the renderer's layout for touch to hit the drawn cells.
        grid = new ScreenLayout(width, height, 1f, true).getSecondaryBounds();
    }

    private static void pass(long ms) {
        // Only the shadow clock moves, so SystemClock.uptimeMillis, which the timing assertions
        // compare against, jumps at once without real waiting.
        ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
    }

    private TargetStage stage() {
        Object current = field(test, "current");
        // Null whenever the current stage is not a target stage, such as before the first plate
        // appears.
        return current instanceof TargetStage ? (TargetStage) current : null;
    }

    /** Touches the target centre, or half a unit beside it, in pixels of the grid viewport. */
    private void touch(boolean hit) {
        // Needs a current TargetStage; cellIndex gives the two indices passed to cellVertices.
        int[] cell = (int[]) field(stage(), "cellIndex");
        float[] v = GridGeometry.getInstance().cellVertices(cell[0], cell[1]);
        // Averaging the corner at v[0..1] with the one at v[6..7] gives the cell centre in grid
        // units from -1 to 1.
        float x = (v[0] + v[6]) / 2;
        float y = (v[1] + v[7]) / 2;
        if (!hit) {
            // The shift goes toward the grid's middle, so the missed point stays inside -1..1.
            x += x > 0 ? -0.5f : 0.5f;
        }
        float halfWidth = (grid.getRight() - grid.getLeft()) / 2;
        float halfHeight = (grid.getBottom() - grid.getTop()) / 2;
        // Grid units map to pixels with y flipped: x = -1 is the left edge of grid and y = 1 its
        // top edge, so (0, 0) lands in the middle of the grid bounds.
        renderer.onTouch(grid.getLeft() + (x + 1) * halfWidth, grid.getTop() + (1 - y) * halfHeight);
    }

    private static boolean running() {
        // REFOCUS is the result while a run is still going; each loop stops as soon as any other
        // result is set.
        return ColorBlindCheckApp.getResult() == AppState.REFOCUS;
    }

    /** Runs the posted render tick and returns the class name of the screen opened next. */
    private String next() {
        // Idling the main looper runs the tick the renderer posted, which is what starts the next
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity.get()).getNextStartedActivity();
        // Fails with a NullPointerException if no activity was started, so a missing transition
        // fails the test.
        return intent.getComponent().getClassName();
    }

    @Test
    public void quickCheckEndsInQScoreWithPauseLeftOutOfTime() {
        open(AppMode.Quick);
        size(1080, 1440); // portrait: controls above the grid
        // Stays 0 until the first target appears; by then at least 100 ms has passed on the clock,
        // so a set value is never 0.
        long start = 0;
        // The 500-frame bound only keeps a stuck run from looping forever.
        for (int i = 0; i < 500 && running(); i++) {
            pass(100);
            if (stage() != null) {
                touch(true);
            }
            renderer.onDrawFrame(null);
            if (start == 0 && stage() != null) {
                start = SystemClock.uptimeMillis();
                // (540, 259) is on the play/pause control above the grid in this portrait layout;
                // the pause happens once, right after the first target appears.
                renderer.onTouch(540, 259); // play/pause
                assertTrue(controls.isState(PauseStatus.PAUSE));
                pass(60000);
                touch(true); // ignored while paused
                renderer.onDrawFrame(null);
                renderer.onTouch(540, 259);
                assertTrue(controls.isState(PauseStatus.RUNNING));
            }
        }
        long end = SystemClock.uptimeMillis();

        assertEquals(AppState.FINISHED, ColorBlindCheckApp.getResult());
        assertEquals(QScoreActivity.class.getName(), next());
        Check check = ColorBlindCheckApp.getColorRecord();
        assertSame(test.getSession(), check);
        // 4 stages of 3 targets, each found after 100 ms: 99 points each
        assertEquals(12 * 99, check.getScore());
        // Measured from the first target to the end with the 60 s pause taken out, so this holds
        // only if paused time is left out of the duration.
        assertEquals(end - start - 60000, check.getDuration().getTime());
        // A quick check leaves the P, D and T scores at 0 and cvdType unset, and stores no Check,
        // so findLast returns null.
        assertEquals(0, check.getPScore() + check.getDScore() + check.getTScore());
        assertEquals("UNDEFINED", field(check, "cvdType"));
        assertNull(Check.findLast());
    }

    @Test
    public void pauseAfterLastTargetOfASchemeHoldsTheNextStage() {
        open(AppMode.Quick);
        size(1080, 1440);
        // stage() is tested for null first, because stages between targets are not TargetStages.
        for (int i = 0; i < 500 && (stage() == null || !stage().isDone()); i++) {
            renderer.onDrawFrame(null);
            pass(100);
            if (stage() != null) {
                touch(true);
            }
        }
        TargetStage done = stage();
        assertTrue(done.isDone()); // its last target is hit; the next frame would move on
        // The pause lands after the last hit but before the frame that would switch stages.
        renderer.onTouch(540, 259); // play/pause
        for (int i = 0; i < 50; i++) {
            pass(100);
            renderer.onDrawFrame(null);
        }
        // 5 s of paused frames must leave the done stage in place.
        assertSame(done, stage());
        renderer.onTouch(540, 259);
        // After resuming, frames run until a different TargetStage is current.
        for (int i = 0; i < 500 && (stage() == null || stage() == done); i++) {
            pass(100);
            renderer.onDrawFrame(null);
        }
        assertNotSame(done, stage());
        pass(700);
        touch(true);
        List patches = (List) field(test.getSession(), "patches");
        // Exactly 700 means the 5 s paused before this stage were not added to it; the entry read
        // is the one before last in the session's patches list.
        assertEquals(700, ((ColorResult) patches.get(patches.size() - 2)).getDuration());
    }

    @Test
    public void normalCheckStoresReportWithSubScoresFromTally() {
        // Sync is switched off in the default shared preferences before the activity is built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("pref_sync", false).commit();
        open(AppMode.Normal);
        size(1440, 1080);
        // Every answer comes over the 2500 ms limit, and as no two pairs of these share a sum,
        // no two plates of a stage share a median: the top results are never tied. Answers to
        // P, D and T plates come 1000 ms later, so the top results always hold some.
        int[] sidon = {1, 2, 4, 8, 13, 21, 31, 45, 66, 81, 97, 123};
        TargetStage last = null;
        int k = 0;
        for (int i = 0; i < 1000 && running(); i++) {
            if (stage() != null) {
                // k counts answers within the current stage and restarts at 0 when a new
                // TargetStage appears; k % 12 picks the delay.
                k = stage() == last ? k + 1 : 0;
                last = stage();
                Stimulus shown = (Stimulus) field(stage(), "stimulus");
                // For example k = 0 on a NEUTRAL plate waits 2520 + 2 = 2522 ms, and k = 3 on a P
                // plate waits 2520 + 16 + 1000 = 3536 ms.
                pass(2520 + 2 * sidon[k % 12] + (shown.getType() == DefectType.NEUTRAL ? 0 : 1000));
                touch(true);
            } else {
                pass(100);
            }
            renderer.onDrawFrame(null);
        }

        assertEquals(AppState.FINISHED, ColorBlindCheckApp.getResult());
        assertEquals(ScoreActivity.class.getName(), next());
        // Indexed by DefectType ordinal; slots 0, 1 and 2 are compared below with the P, D and T
        // scores.
        int[] byType = new int[4];
        for (Object stage : test.getTargetStages()) {
            for (Object top : ((TargetStage) stage).getTopResults()) {
                // Every top result has a median of at least 2500 ms, as every answer took longer
                // than that.
                assertTrue(((Stimulus) top).getMedian() >= 2500);
                byType[((Stimulus) top).getType().ordinal()]++;
            }
        }
        // At least one top result is a P, D or T plate, so the sub-score checks below are not all
        // trivially 0.
        assertTrue(byType[0] + byType[1] + byType[2] > 0);
        Check check = Check.findLast();
        assertEquals(ColorBlindCheckApp.getColorRecord().getId(), check.getId());
        // A normal check is stored, so findLast returns the session's id, with all 48 patches.
        assertEquals(48, check.getPatchCount());
        assertEquals(byType[0], check.getPScore());
        assertEquals(byType[1], check.getDScore());
        assertEquals(byType[2], check.getTScore());
        // The stored cvdType is the classification of the same three counts.
        assertEquals(ColorDeficiency.classify(byType[0], byType[1], byType[2]).toString(),
                field(check, "cvdType"));
    }

    @Test
    public void controlsFollowLayoutAndStopLeavesForStartMenu() {
        open(AppMode.Quick);
        size(1440, 1080); // split: controls in the strip right of the grid
        // (1343, 540) falls on the play/pause control in that strip; the second touch resumes.
        renderer.onTouch(1343, 540);
        assertTrue(controls.isState(PauseStatus.PAUSE));
        renderer.onTouch(1343, 540);
        assertTrue(controls.isState(PauseStatus.RUNNING));
        size(1920, 1080); // no split: controls from x 1033, width 933
        renderer.onTouch(1830, 540);
        assertTrue(controls.isState(PauseStatus.PAUSE));
        // x 1180 lies inside the controls that start at x 1033; touched while paused, it stops the
        // check and returns to the start menu.
        renderer.onTouch(1180, 540);
        assertEquals(AppState.STOP, ColorBlindCheckApp.getResult());
        assertEquals(MainActivity.class.getName(), next());
    }

    @Test
    public void thirtyWrongTouchesEndTheCheck() {
        open(AppMode.Quick);
        size(1440, 1080);
        // Frames run until the first target appears, so touch has a stage to aim at.
        for (int i = 0; i < 200 && stage() == null; i++) {
            pass(100);
            renderer.onDrawFrame(null);
        }
        for (int i = 0; i < 29; i++) {
            touch(false);
        }
        // 29 wrong touches still leave the check running; the 30th ends it.
        assertTrue(running());
        touch(false);
        assertEquals(AppState.TOMANYWRONG, ColorBlindCheckApp.getResult());
        assertEquals(MainActivity.class.getName(), next());
    }

    @Test
    public void errorWhileDrawingEndsWithException() {
        open(AppMode.Quick);
        renderer.onDrawFrame(null); // no surface size yet: drawing fails
        assertEquals(AppState.EXCEPTION, ColorBlindCheckApp.getResult());
        assertEquals(MainActivity.class.getName(), next());

        // the start menu's error dialog names the language actually applied
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The error dialog is shown on focus gain.
        main.onWindowFocusChanged(true);
        CharSequence text = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
        assertEquals(main.getString(R.string.checkexception_text) + " en", text.toString());
    }

    @Test
    public void secondWideLandscapeLayoutMirrorsTheFirst() {
        // In both layouts the primary canvas juts out past the screen edge by the same amount.
        ScreenLayout right = new ScreenLayout(1920, 1080, 1f, true);
        ScreenLayout left = new ScreenLayout(1920, 1080, 1f, false);
        assertEquals(-right.getSceneCanvas().placeX(1), left.getSceneCanvas().placeX(0), 1e-5);
        assertEquals(-right.getTilesCanvas().placeX(1), left.getTilesCanvas().placeX(0), 1e-5);
    }
}
