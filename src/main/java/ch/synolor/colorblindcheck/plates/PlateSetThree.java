/*
 * Defines 30 hues rising by about 0.1047 from 0.9948; after 3.0892 the list continues at -3.0892,
 * the same step if the values wrap at plus or minus pi. Types are tritan at 0 to 3 and 29, deutan
 * at 12 to 16, protan at 18 to 22, neutral elsewhere. Screening plates 1, 15 and 19 each sit
 * between two diagnostic plates.
 */
package ch.synolor.colorblindcheck.plates;

import java.util.ArrayList;
import java.util.Arrays;

public class PlateSetThree extends PlateSet {
    public PlateSetThree() {
        whiteX = 0.3459;
        whiteY = 0.3222;
        sampleCount = 10000;
        active = true;
        hues = Arrays.asList(0.9948, 1.0996, 1.2043, 1.309, 1.4137,
                1.5184, 1.6232, 1.7279, 1.8326, 1.9373, 2.0420, 2.1468, 2.2515, 2.3562, 2.4609,
                2.5656, 2.6704, 2.7751, 2.8798, 2.9845, 3.0892, -3.0892, -2.9845, -2.8798, -2.7751,
                -2.6704, -2.5656, -2.4609, -2.3562, -2.2515);
        defectTypes = Arrays.asList(tritanType, tritanType, tritanType, tritanType, neutralType, neutralType,
                neutralType, neutralType, neutralType, neutralType, neutralType, neutralType, deutanType, deutanType,
                deutanType, deutanType, deutanType, neutralType, protanType, protanType, protanType, protanType,
                protanType, neutralType, neutralType, neutralType, neutralType, neutralType, neutralType, tritanType);
        diagnosticPlates = new ArrayList(Arrays.asList(0, 2, 14, 16, 18, 20));
        screeningPlates = new ArrayList(Arrays.asList(1, 15, 19));
    }
}
