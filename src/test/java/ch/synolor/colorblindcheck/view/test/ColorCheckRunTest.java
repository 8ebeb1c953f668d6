/*
 * Tests that run whole checks on a ColorTest and PauseController built directly, with no activity
 * or renderer, on a 1000x1600 portrait ScreenLayout. Each frame moves the shadow clock 50 ms,
 * ticks the test and asks whether the stage is done. sync then watches the session's patches list,
 * and a new entry restarts age, the time the newest target has been shown. Touches go to the pause
 * controller first and reach the test only if the controller does not take them. runCheck answers
 * each target by a fixed pattern keyed on the patch count, so counts of hits, misses and wrong
 * touches can be checked exactly.
 */
package ch.synolor.colorblindcheck.view.test;

import static ch.synolor.colorblindcheck.AppFixture.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ch.synolor.colorblindcheck.AppFixture;
import ch.synolor.colorblindcheck.AppMode;
import ch.synolor.colorblindcheck.ColorBlindCheckApp;
import ch.synolor.colorblindcheck.c.control.PauseController;
import ch.synolor.colorblindcheck.c.render.ScreenLayout;
import ch.synolor.colorblindcheck.c.render.Viewport;
import ch.synolor.colorblindcheck.c.scene.layout.TimedStage;
import ch.synolor.colorblindcheck.model.Check;
import ch.synolor.colorblindcheck.model.ColorResult;
import java.time.Duration;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/** Runs whole checks as GlRenderer does: a 1000x1600 portrait screen, frames every 50 ms. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "ch.synolor.colorblindcheck.view.test")
public class ColorCheckRunTest {
    private PauseController controller;
    private ColorTest test;
    private Viewport grid;
    /**
     * Size of the patches list when last seen, which is also the 1-based number of the newest
     * patch.
     */
    private int shown;
    private long age;

    @Before
    public void setUp() {
        AppFixture.reset();
        // GridGeometry is a shared singleton, so its scale is set before each test; touchTarget
        // relies on its cell vertices.
        GridGeometry.getInstance().setScale(1f);
    }

    private void begin(AppMode mode) {
        ColorBlindCheckApp.setMode(mode);
        controller = new PauseController(0);
        // The observer passed in ignores every update.
        test = new ColorTest((o, arg) -> { }, controller, 0);
        ScreenLayout layout = new ScreenLayout(1000, 1600, 1f, true);
        grid = layout.getSecondaryBounds();
        test.setViewport(grid);
        controller.setViewport(layout.getPrimaryBounds());
        test.start();
    }

    private List patches() {
        return (List) field(test.getSession(), "patches");
    }

    /** One frame; age counts the ms the newest target has been shown. */
    private boolean frame() {
        ShadowSystemClock.advanceBy(Duration.ofMillis(50));
        test.tick();
        // The stage-done check follows the tick, as within one render frame.
        boolean end = test.checkStageDone();
        age += 50;
        // sync comes after age += 50, so a patch added during this frame restarts age at 0.
        sync();
        return end;
    }

    private void frames(int n) {
        for (int i = 0; i < n; i++) {
            frame();
        }
    }

    private void sync() {
        if (patches().size() != shown) {
            shown = patches().size();
            // A new patch entry marks a new target, so its age starts over.
            age = 0;
        }
    }

    /** Touches as the renderer does: the pause controls first, then the grid (-1..1, y up). */
    private void touch(float x, float y) {
        // Grid units -1..1 map to pixels with y flipped: (-1, 1) is the grid's top-left corner.
        float px = grid.getLeft() + (x + 1) * (grid.getRight() - grid.getLeft()) / 2;
        float py = grid.getTop() + (1 - y) * (grid.getBottom() - grid.getTop()) / 2;
        if (!controller.handleTouch(px, py)) {
            test.onTouch(px, py);
        }
        sync();
    }

    private void playPause() {
        // (500, 420) lies on the play/pause control of this layout; the assert fails if the
        // controller does not take the touch.
        assertTrue(controller.handleTouch(500, 420));
    }

    /** Touches the centre of the current target, or 0.6 beside it. */
    private void touchTarget(float off) {
        // Works only while current is a TargetStage.
        int[] cell = (int[]) field(field(test, "current"), "cellIndex");
        float[] v = GridGeometry.getInstance().cellVertices(cell[0], cell[1]);
        float x = (v[0] + v[6]) / 2;
        // The offset moves x toward the grid's middle; y stays at the centre.
        touch(x > 0 ? x - off : x + off, (v[1] + v[7]) / 2);
    }

    /** Patch n of the check: n % 3 == 1 gets a wrong touch at 200 ms, n % 3 == 2 is left to
     * run out, the others are hit at 400 ms. */
    private void runCheck() {
        // 20000 frames are 1000 s of clock, the cap past which the check counts as stuck.
        for (int i = 0; i < 20000; i++) {
            if (frame()) {
                test.saveProgress();
                return;
            }
            if (field(test, "current") instanceof TargetStage) {
                // shown counts from 1, so patch i is shown - 1: i % 3 == 0 gets a wrong touch at
                // 200 ms and a hit at 400 ms, i % 3 == 1 is left untouched, i % 3 == 2 is hit at
                // 400 ms. With 12 patches that makes 4 wrong touches and 8 hits.
                if (age == 200 && shown % 3 == 1) {
                    touchTarget(0.6f);
                } else if (age == 400 && shown % 3 != 2) {
                    touchTarget(0);
                }
            }
        }
        fail("check did not end");
    }

    private static void assertPatches(List<ColorResult> list, int count) {
        assertEquals(count, list.size());
        for (int i = 0; i < count; i++) {
            ColorResult p = list.get(i);
            // Only patches with i % 3 == 1 are missed.
            assertEquals("patch " + i, i % 3 != 1, p.isFound());
            if (p.isFound()) {
                // Hits take exactly 400 ms, since age counts 50 ms frames from the frame that
                // added the patch.
                assertEquals(400, p.getDuration());
            } else {
                // A missed patch ran out after more than 400 ms and no more than 10 s.
                assertTrue(p.getDuration() > 400 && p.getDuration() <= 10000);
            }
        }
    }

    @Test
    public void quickCheckRunsThreePlatesPerSchemeAndStoresNothing() {
        begin(AppMode.Quick);
        runCheck();
        Check check = test.getSession();
        assertSame(check, ColorBlindCheckApp.getColorRecord());
        assertPatches(patches(), 12);
        // One wrong touch each for patches 0, 3, 6 and 9.
        assertEquals(4, check.getWrongTouchpoints());
        assertNull(Check.findLast());
    }

    @Test
    public void normalCheckRunsTwelvePlatesPerSchemeAndStoresThem() {
        begin(AppMode.Normal);
        runCheck();
        assertSame(test.getSession(), ColorBlindCheckApp.getColorRecord());
        Check stored = Check.findLast();
        assertEquals(test.getSession().getId(), stored.getId());
        assertPatches(stored.getPatches(), 48);
        // Of 48 patches a third are missed and two thirds found, and every third one also had a
        // wrong touch: 32, 16 and 16.
        assertEquals(32, stored.countFound());
        assertEquals(16, stored.countNotFound());
        assertEquals(16, stored.getWrongTouchpoints());
    }

    @Test
    public void pausedTimeIsNotCounted() {
        begin(AppMode.Quick);
        while (!(field(test, "current") instanceof TimedStage)) {
            frame();
        }
        Object countdown = field(test, "current");
        frames(9);
        // 450 of its 1000 ms have run; 5 s of pause must not count
        playPause();
        frames(100);
        playPause();
        frames(10);
        // 450 + 500 = 950 ms of the countdown have run, so it is still current; one more frame
        // reaches 1000 and moves on.
        assertSame(countdown, field(test, "current"));
        frames(1);
        assertNotSame(countdown, field(test, "current"));

        while (!(field(test, "current") instanceof TargetStage)) {
            frame();
        }
        // 4 frames put the clock 200 ms into the first target.
        frames(4);
        // paused 200 ms into the first target: 3 s pass, a touch on it is ignored
        playPause();
        frames(60);
        touchTarget(0);
        // The touch during the pause adds nothing; the single entry is the patch for the shown
        // target.
        assertEquals(1, patches().size());
        playPause();
        frames(4);
        touchTarget(0);
        ColorResult hit = (ColorResult) patches().get(0);
        assertTrue(hit.isFound());
        // 200 ms before and 200 ms after the pause add to 400; the 3 s paused are left out.
        assertEquals(400, hit.getDuration());
    }
}
