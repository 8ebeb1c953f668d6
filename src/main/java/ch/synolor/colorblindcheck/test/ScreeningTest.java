/*
 * Runs a three-plate screening test. Each of the first three nextPlate calls removes a random
 * index from the screening list it shares with the set, then shows that plate. Later calls return
 * null while platesShown keeps rising. getSummary and getTopResults both return a detached copy of
 * the shown plate with the highest median response.
 */
package ch.synolor.colorblindcheck.test;

import ch.synolor.colorblindcheck.plates.PlateSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScreeningTest extends PlateTest {
    private List results;

    public ScreeningTest(PlateSet set) {
        super(set);
        plateCount = 3;
        availablePlates = set.getScreeningPlates();
        results = new ArrayList();
    }

    @Override
    public Stimulus nextPlate() {
        platesShown++;
        Stimulus nextPlate;
        if (platesShown > plateCount) {
            nextPlate = null;
        } else {
            int index = (Integer) availablePlates.remove((int) (Math.random() * availablePlates.size()));
            nextPlate = plateSet.getPlate(index);
            results.add(nextPlate);
        }
        return nextPlate;
    }

    @Override
    public List getSummary() {
        List summary = new ArrayList();
        Collections.sort(results, Stimulus.byMedian);
        summary.add(Stimulus.copy((Stimulus) results.get(0)));

        return summary;
    }

    @Override
    public List getTopResults() {
        return getSummary();
    }
}
