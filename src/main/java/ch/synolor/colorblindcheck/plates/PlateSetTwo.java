/*
 * Defines 30 hues rising by about 0.1047 each from -1.2217 to 1.8151, under a white point of
 * 0.3127, 0.4. Types are deutan at 3 to 7, protan at 8 to 12, tritan at 22 to 26, and neutral
 * elsewhere. So screening plates 5, 9 and 24 fall in the deutan, protan and tritan ranges in turn.
 */
package ch.synolor.colorblindcheck.plates;

import java.util.ArrayList;
import java.util.Arrays;

public class PlateSetTwo extends PlateSet {
    public PlateSetTwo() {
        whiteX = 0.3127;
        whiteY = 0.4;
        sampleCount = 10000;
        active = true;
        hues = Arrays.asList(-1.2217, -1.1170, -1.0123,
                -0.9076, -0.8029, -0.6981, -0.5934, -0.4887, -0.3840, -0.2793, -0.1745, -0.0698,
                0.0349, 0.1396, 0.2443, 0.3491, 0.4538, 0.5585, 0.6632, 0.7679, 0.8727,
                0.9774, 1.0821, 1.1868, 1.2915, 1.3963, 1.5010, 1.6057, 1.7104, 1.8151);
        defectTypes = Arrays.asList(neutralType, neutralType, neutralType, deutanType, deutanType, deutanType,
                deutanType, deutanType, protanType, protanType, protanType, protanType, protanType, neutralType,
                neutralType, neutralType, neutralType, neutralType, neutralType, neutralType, neutralType, neutralType,
                tritanType, tritanType, tritanType, tritanType, tritanType, neutralType, neutralType,
                neutralType);
        // Indices into hues. Each screening plate lies between two diagnostic plates, and the
        // lists change independently.
        diagnosticPlates = new ArrayList(Arrays.asList(4, 6, 8, 10, 23, 25));
        screeningPlates = new ArrayList(Arrays.asList(5, 9, 24));
    }
}
