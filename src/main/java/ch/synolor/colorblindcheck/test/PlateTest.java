package ch.synolor.colorblindcheck.test;

import ch.synolor.colorblindcheck.plates.PlateSet;
import java.util.List;

/**
 * Subclasses must set plateCount and availablePlates in their constructors.
 */
public abstract class PlateTest {
    protected int plateCount;
    protected List availablePlates;
    protected PlateSet plateSet;
    protected int platesShown;

    protected PlateTest(PlateSet set) {
        plateSet = set;
        platesShown = 0;
    }

    abstract public Stimulus nextPlate();

    abstract public List getSummary();

    /**
     * Retrieves the best result(s) from the test. In case of a screening test this will be the same as the summary
     */
    abstract public List getTopResults();

    public boolean isFinished() {
        // platesShown is incremented at the start of nextPlate, so the count includes the current
        // plate.
        return platesShown >= plateCount;
    }

    public float getProgress() {
        // Counts completed plates. With 3 plates, the first shown gives 0/3 and the third gives
        // 2/3.
        return (float)(platesShown - 1)/plateCount;
    }

}
