/*
 * Plain JUnit tests of the plate rules, run without an Android runtime. They cover the order in
 * which FullTest and ScreeningTest hand out DeutanScheme plates, the median of a Stimulus, the
 * 2500 ms score limit, and the severity bands. They also check that DeutanScheme places each
 * diagnostic plate next to a screening plate of the same type. The answered helper adds response
 * times and returns the plate, so a nextPlate call can be answered and checked in one expression.
 */
package ch.synolor.colorblindcheck.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ch.synolor.colorblindcheck.game.display.ColorBlindSeverity;
import ch.synolor.colorblindcheck.game.display.ScoreRules;
import ch.synolor.colorblindcheck.plates.DeutanScheme;
import ch.synolor.colorblindcheck.plates.PlateSet;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;

/** The plate choice and scoring rules a check rests on. */
public class PlateRulesTest {

    private static Stimulus answered(Stimulus plate, int... times) {
        for (int t : times) {
            plate.addResponse(t);
        }
        return plate;
    }

    @Test
    public void fullTestShowsTheDiagnosticPlatesThenNeighboursOfTheHighestMedian() {
        PlateSet set = new DeutanScheme();
        FullTest test = new FullTest(set);
        Set<Integer> first = new HashSet<>();
        for (int i = 0; i < 6; i++) {
            Stimulus plate = test.nextPlate();
            first.add(plate.getIndex());
            // Plate 8 is answered in 3000 ms and plate 21 in 2000 ms, with 100 ms for the rest, so
            // 8 has the highest median and 21 the next.
            answered(plate, plate.getIndex() == 8 ? 3000 : plate.getIndex() == 21 ? 2000 : 100);
        }
        // The first six plates may come in any order, so they are compared as a set.
        assertEquals(new HashSet<>(Arrays.asList(4, 6, 8, 10, 21, 23)), first);
        // plate 8 has the highest median: its unshown neighbours come first, below then above
        assertEquals(7, answered(test.nextPlate(), 50).getIndex());
        assertEquals(9, answered(test.nextPlate(), 50).getIndex());
        // both neighbours shown: plate 8 again while it has fewer than two responses
        assertEquals(8, answered(test.nextPlate(), 3000).getIndex());
        // then the next highest median, plate 21
        assertEquals(20, answered(test.nextPlate(), 50).getIndex());
        assertEquals(22, answered(test.nextPlate(), 50).getIndex());
        assertFalse(test.isFinished());
        // The test counts as finished as soon as this last plate is handed out, before it is
        // answered.
        assertEquals(21, test.nextPlate().getIndex());
        assertTrue(test.isFinished());
    }

    @Test
    public void screeningTestShowsItsThreePlatesOnceAndSummarisesTheSlowest() {
        PlateSet set = new DeutanScheme();
        ScreeningTest test = new ScreeningTest(set);
        Set<Integer> shown = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            assertFalse(test.isFinished());
            Stimulus plate = test.nextPlate();
            shown.add(plate.getIndex());
            // Each plate is answered in its index times 100 ms: 500, 900 and 2200 ms, so plate 22
            // is the slowest.
            answered(plate, plate.getIndex() * 100);
        }
        assertTrue(test.isFinished());
        assertNull(test.nextPlate());
        assertEquals(new HashSet<>(Arrays.asList(5, 9, 22)), shown);
        // The summary list is untyped, so its first entry is cast; it must be the slowest plate,
        // with median 2200.
        Stimulus top = (Stimulus) test.getSummary().get(0);
        assertEquals(22, top.getIndex());
        assertEquals(2200, top.getMedian());
    }

    @Test
    public void stimulusMedian() {
        // No responses give a median of 0, and one response is not enough. With an even count the
        // median is the integer mean of the middle two: (300 + 601) / 2 = 450. Sorted 100, 300,
        // 601 gives 300, and 100, 300, 601, 900 gives 450 again.
        Stimulus s = new Stimulus(0.5, DefectType.PROTAN, 3);
        assertEquals(0, s.getMedian());
        assertFalse(answered(s, 601).hasEnoughResponses());
        assertEquals(601, s.getMedian());
        assertTrue(answered(s, 300).hasEnoughResponses());
        assertEquals(450, s.getMedian());
        assertEquals(300, answered(s, 100).getMedian());
        assertEquals(450, answered(s, 900).getMedian());
        assertEquals(100, s.getMin());
        assertEquals(900, s.getMax());
    }

    @Test
    public void scoreLimitAndSeverityBands() {
        // 2500 ms is the first time over the limit. excessTime subtracts 2500, so 3100 gives 600,
        // and resultOf names the plate's type only for a slow answer.
        assertTrue(ScoreRules.isUnderLimitMillis(2499));
        assertFalse(ScoreRules.isUnderLimitMillis(2500));
        assertEquals(0, ScoreRules.excessTime(2500));
        assertEquals(600, ScoreRules.excessTime(3100));
        Stimulus slow = answered(new Stimulus(0, DefectType.TRITAN, 0), 2500);
        assertEquals(DefectType.TRITAN, ScoreRules.resultOf(slow));
        Stimulus quick = answered(new Stimulus(0, DefectType.TRITAN, 0), 2499);
        assertEquals(DefectType.NEUTRAL, ScoreRules.resultOf(quick));

        // Bands: up to 0 NON, 1–10 NONSLIGHT, 11–20 SLIGHT, 21–50 SLIGHTMODERATE, 51–60 MODERATE,
        // 61–90 MODERATESTRONG, 91 and above STRONG. -5 and 150 show that values out of range fall
        // into the end bands.
        int[] scores = {-5, 0, 1, 10, 11, 20, 21, 50, 51, 60, 61, 90, 91, 100, 150};
        String bands = "NON NON NONSLIGHT NONSLIGHT SLIGHT SLIGHT SLIGHTMODERATE SLIGHTMODERATE "
                + "MODERATE MODERATE MODERATESTRONG MODERATESTRONG STRONG STRONG STRONG";
        StringBuilder got = new StringBuilder();
        for (int score : scores) {
            got.append(got.length() > 0 ? " " : "").append(ColorBlindSeverity.levelFor(score).name());
        }
        assertEquals(bands, got.toString());
    }

    @Test
    public void deutanSchemeScreensEachTypeOnceAndDiagnosesNextToIt() {
        PlateSet set = new DeutanScheme();
        Set<DefectType> types = EnumSet.noneOf(DefectType.class);
        // The plate index lists are untyped, so each entry is cast to Integer.
        for (Object index : set.getScreeningPlates()) {
            types.add(set.getPlate((Integer) index).getType());
        }
        assertEquals(EnumSet.of(DefectType.PROTAN, DefectType.DEUTAN, DefectType.TRITAN), types);
        assertEquals(3, set.getScreeningPlates().size());
        for (Object index : set.getDiagnosticPlates()) {
            int i = (Integer) index;
            // Each diagnostic plate must sit directly below or above a screening plate of the same
            // type. The lower neighbour is tried first; for example, plates 4 and 6 pair with 5.
            int screening = set.getScreeningPlates().contains(i - 1) ? i - 1 : i + 1;
            assertTrue("plate " + i, set.getScreeningPlates().contains(screening));
            assertEquals("plate " + i, set.getPlate(screening).getType(), set.getPlate(i).getType());
        }
    }
}
