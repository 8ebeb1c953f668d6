/*
 * Runs a twelve-plate test on one plate set. Calls 1 to 6 of nextPlate take diagnostic plates in
 * random order, removing each from the set's own list, which six calls empty in the shown sets.
 * Later calls search around the plates with the highest median responses. Every shown plate is
 * appended to results, which each method re-sorts in place.
 */
package ch.synolor.colorblindcheck.test;

import ch.synolor.colorblindcheck.plates.PlateSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FullTest extends PlateTest {
    private int fixedCount;
    private List results;

    public FullTest(PlateSet set) {
        super(set);
        plateCount = 12;
        fixedCount = 6;
        availablePlates = set.getDiagnosticPlates();
        results = new ArrayList();
    }

    @Override
    public Stimulus nextPlate() {
        platesShown++;
        Stimulus nextPlate;
        // -100 marks no choice yet; idx minus one is at least -1, so it never collides.
        int index = -100;
        if (platesShown <= fixedCount) {
            index = (Integer) availablePlates.remove((int)(Math.random()*availablePlates.size()));
        } else {
            // walk the plates by median and pick an unshown neighbour, or the plate itself while it lacks responses
            Collections.sort(results, Stimulus.byMedian);
            int i = 0;
            // Starting at the highest median, the first plate with an uncreated neighbour yields
            // that neighbour, left before right; idx 0 yields -1, which getPlate wraps to 29. A
            // plate with both neighbours created is itself repeated until it has two responses, so
            // results can hold it twice.
            while (index == -100) {
                int idx = ((Stimulus) results.get(i)).getIndex();
                if (plateSet.isCached(idx - 1)) {
                    if (plateSet.isCached(idx + 1)) {
                        if (plateSet.getPlate(idx).hasEnoughResponses()) {
                            // plate has enough responses, try the next one
                        } else {
                            index = idx;
                        }
                    } else {
                        index = idx + 1;
                    }
                } else{
                    index = idx - 1;
                }
                i++;
            }
        }
        nextPlate = plateSet.getPlate(index);
        results.add(nextPlate);
        return nextPlate;
    }

    @Override
    public List getSummary() {
        List summary = new ArrayList();
        // Each sort puts the largest value first, so entry 0 has the largest minimum, then median,
        // then maximum; getMin and getMax need a response on every compared plate.
        Collections.sort(results, Stimulus.byMin);
        summary.add(Stimulus.copy((Stimulus) results.get(0)));
        Collections.sort(results, Stimulus.byMedian);
        summary.add(Stimulus.copy((Stimulus) results.get(0)));
        Collections.sort(results, Stimulus.byMax);
        summary.add(Stimulus.copy((Stimulus) results.get(0)));

        return summary;
    }

    @Override
    public List getTopResults() {
        List summary = new ArrayList();
        // Returns the three highest medians, so at least three plates must have been shown.
        Collections.sort(results, Stimulus.byMedian);
        summary.add(Stimulus.copy((Stimulus) results.get(0)));
        summary.add(Stimulus.copy((Stimulus) results.get(1)));
        summary.add(Stimulus.copy((Stimulus) results.get(2)));

        return summary;
    }
}
