/*
 * Base for a plate set whose subclass constructors fill the white point, sample count, active
 * flag, the parallel hues and defectTypes lists, and the index lists of diagnostic and screening
 * plates. getPlate wraps an index, builds a Stimulus from that position of both lists once, and
 * caches it, so later calls return the same object and the responses added to it accumulate. The
 * getters hand out the index lists themselves, not copies, so tests that remove entries shrink the
 * set's own lists.
 */
package ch.synolor.colorblindcheck.plates;

import ch.synolor.colorblindcheck.test.DefectType;
import ch.synolor.colorblindcheck.test.Stimulus;
import ch.synolor.colorblindcheck.view.color.ColorModel;
import java.util.HashMap;
import java.util.List;

public abstract class PlateSet {
    public static final DefectType protanType = DefectType.PROTAN;
    public static final DefectType deutanType = DefectType.DEUTAN;
    public static final DefectType tritanType = DefectType.TRITAN;
    public static final DefectType neutralType = DefectType.NEUTRAL;

    protected double whiteX;
    protected double whiteY;
    protected long sampleCount;
    protected boolean active; //false for daylight, which has no hues
    protected List hues;
    protected List defectTypes;
    protected List diagnosticPlates;
    protected List screeningPlates;

    private HashMap plateCache = new HashMap();

    /**
     * Folds an index into 0..hues.size()-1 by repeated adding or subtracting; with 30 hues, -1
     * becomes 29 and 31 becomes 1.
     */
    private int wrapIndex(int index) {
        while (index < 0) {
            index += hues.size();
        }
        while (index >= hues.size()) {
            index -= hues.size();
        }
        return index;
    }

    public ColorModel getWhitePoint() {
        return new ColorModel(whiteX, whiteY);
    }

    public boolean isCached(int index) {
        index = wrapIndex(index);
        return plateCache.get(index) != null;
    }

    public Stimulus getPlate(int index) {
        index = wrapIndex(index);
        if (!isCached(index)) {
            Stimulus plate = new Stimulus((Double) hues.get(index), (DefectType) defectTypes.get(index), index);
            plateCache.put(index, plate);
        }
        return (Stimulus)plateCache.get(index);
    }

    public List getScreeningPlates() {
        return screeningPlates;
    }

    public List getDiagnosticPlates() {
        return  diagnosticPlates;
    }

    public long getSampleCount() {
        return sampleCount;
    }

    public boolean isActive() {
        return active;
    }
}
