/*
 * Tests how sub-scores are classified into a deficiency type, and how the observers of a target
 * stage count its events. The stage helper fills an 18 by 18 grid with cells and builds a
 * TargetStage whose plates all carry one defect type. It registers the given observers and starts
 * the stage. The touch helper moves the shadow clock forward, reads the stage's private target
 * cell by reflection, and touches that cell's centre or a point beside it. The main test runs a
 * tritan, a protan and a deutan stage in Quick mode against the same five observers, then checks
 * their totals.
 */
package ch.synolor.colorblindcheck.game.display;

import static org.junit.Assert.assertEquals;

import ch.synolor.colorblindcheck.AppFixture;
import ch.synolor.colorblindcheck.AppMode;
import ch.synolor.colorblindcheck.ColorBlindCheckApp;
import ch.synolor.colorblindcheck.c.render.Glyph;
import ch.synolor.colorblindcheck.c.render.RenderBuffers;
import ch.synolor.colorblindcheck.model.Check;
import ch.synolor.colorblindcheck.plates.PlateSetOne;
import ch.synolor.colorblindcheck.test.DefectType;
import ch.synolor.colorblindcheck.view.render.CellDrawer;
import ch.synolor.colorblindcheck.view.test.GridCell;
import ch.synolor.colorblindcheck.view.test.GridGeometry;
import ch.synolor.colorblindcheck.view.test.TargetStage;
import ch.synolor.colorblindcheck.view.test.TestEvent;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.Observer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "ch.synolor.colorblindcheck.view.test")
public class DisplayRulesTest {

    @Before
    public void setUp() {
        AppFixture.reset();
        ColorBlindCheckApp.setMode(AppMode.Quick); // three plates a stage, one top result
    }

    @Test
    public void classifyTakesTheLargestSubScoreOrRedGreen() {
        // A type wins only when its sub-score is strictly largest. A protan–deutan tie above
        // tritan gives REDGREEN; other ties, including all zeros, give UNDEFINED.
        assertEquals(ColorDeficiency.PROTAN, ColorDeficiency.classify(3, 2, 2));
        assertEquals(ColorDeficiency.DEUTAN, ColorDeficiency.classify(2, 3, 2));
        assertEquals(ColorDeficiency.TRITAN, ColorDeficiency.classify(2, 2, 3));
        assertEquals(ColorDeficiency.REDGREEN, ColorDeficiency.classify(2, 2, 1));
        assertEquals(ColorDeficiency.UNDEFINED, ColorDeficiency.classify(2, 1, 2));
        assertEquals(ColorDeficiency.UNDEFINED, ColorDeficiency.classify(1, 2, 2));
        assertEquals(ColorDeficiency.UNDEFINED, ColorDeficiency.classify(0, 0, 0));
    }

    /** A stage of plates that all carry the given defect type. */
    private static TargetStage stage(DefectType type, Observer... observers) {
        // Each cell gets its own drawer over a 12-float vertex array.
        GridCell[][] grid = new GridCell[18][18];
        for (GridCell[] row : grid) {
            for (int v = 0; v < row.length; v++) {
                row[v] = new GridCell(new CellDrawer(new float[12], 0, new RenderBuffers()));
            }
        }
        TargetStage stage = new TargetStage(new PlateSetOne() {
            {
                // The instance initializer fills defectTypes with 30 copies of one type, so
                // whichever plate the stage picks carries that type.
                defectTypes = Collections.nCopies(30, type);
            }
        }, Check.start(), grid);
        // Observers are added before start, so they see every event of the stage.
        for (Observer observer : observers) {
            stage.addObserver(observer);
        }
        stage.start();
        return stage;
    }

    /** Lets ms pass, then touches the target centre or beside it. */
    private static void touch(TargetStage stage, long ms, boolean hit) throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
        // cellIndex is private, so reflection reads the row and column of the current target.
        Field f = TargetStage.class.getDeclaredField("cellIndex");
        f.setAccessible(true);
        int[] cell = (int[]) f.get(stage);
        float[] v = GridGeometry.getInstance().cellVertices(cell[0], cell[1]);
        // x is the mean of vertices 0 and 6, and y the mean of vertices 1 and 7. A miss moves x
        // half a unit toward zero, so the touch lands beside the target.
        float x = (v[0] + v[6]) / 2;
        stage.onTouch(hit ? x : x > 0 ? x - 0.5f : x + 0.5f, (v[1] + v[7]) / 2);
    }

    @Test
    public void displaysCountTheirEventAndTallyCountsTopResultsAtTheLimit() throws Exception {
        Glyph[] digits = new Glyph[10];
        // The three displays share one glyph array and two digits, and each counts only its own
        // TestEvent.
        DigitDisplay found = new DigitDisplay(digits, 2, 0f, 0f, 0.1f, TestEvent.FOUND);
        DigitDisplay missed = new DigitDisplay(digits, 2, 0f, 0f, 0.1f, TestEvent.NOTFOUND);
        DigitDisplay wrong = new DigitDisplay(digits, 2, 0f, 0f, 0.1f, TestEvent.WRONG);
        Tally tally = new Tally();
        ScoreCounter severity = new ScoreCounter();
        Observer[] all = {found, missed, wrong, tally, severity};

        TargetStage tritan = stage(DefectType.TRITAN, all);
        // Two wrong touches, two hits after 1000 ms each, then a 10000 ms wait; onTimer turns the
        // third plate into a miss.
        touch(tritan, 0, false);
        touch(tritan, 0, false);
        touch(tritan, 1000, true);
        touch(tritan, 1000, true);
        ShadowSystemClock.advanceBy(Duration.ofMillis(10000));
        tritan.onTimer(); // time for the target runs out
        assertEquals(0, tally.getTritanCount()); // nothing before the stage ends
        // Completing the stage hands the result to the tally, and the 10000 ms miss over the limit
        // makes it count one tritan.
        tritan.complete();

        TargetStage protan = stage(DefectType.PROTAN, all);
        for (int i = 0; i < 3; i++) {
            // Hits at 2499 ms are under the limit, so the protan stage leaves no top result.
            touch(protan, 2499, true);
        }
        protan.complete();
        TargetStage deutan = stage(DefectType.DEUTAN, all);
        for (int i = 0; i < 3; i++) {
            touch(deutan, 2500, true); // the limit itself counts as over
        }
        deutan.complete();

        // Found is 2 + 3 + 3 = 8; the missed and wrong counts come only from the tritan stage.
        assertEquals(8, found.getCount());
        assertEquals(1, missed.getCount());
        assertEquals(2, wrong.getCount());
        assertEquals(1, tally.getTritanCount());
        assertEquals(0, tally.getProtanCount());
        assertEquals(1, tally.getDeutanCount());
        // only the 10000 ms miss is over the limit: 7500 ms / 235
        assertEquals(31, severity.getScore());
    }
}
