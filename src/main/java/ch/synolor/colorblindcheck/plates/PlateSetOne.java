/*
 * Defines 30 hues rising by about 0.1047 each from -0.3491, each tagged with a defect type: protan
 * at 2 to 6, tritan at 13 to 17, deutan at 0 and 26 to 29, neutral elsewhere. Screening plates 2,
 * 15 and 28 fall one in each defect range, and index wrapping makes 29 and 0 neighbours.
 */
package ch.synolor.colorblindcheck.plates;

import java.util.ArrayList;
import java.util.Arrays;

public class PlateSetOne extends PlateSet {
    public PlateSetOne() {
        whiteX = 0.2676;
        whiteY = 0.2935;
        sampleCount = 10000;
        active = true;
        hues = Arrays.asList(-0.3491, -0.2443, -0.1396, -0.0349, 0.0698, 0.1745, 0.2793, 0.3840, 0.4887, 0.5934,
                0.6981, 0.8029, 0.9076, 1.0123, 1.1170, 1.2217, 1.3265, 1.4312, 1.5359, 1.6406, 1.7453, 1.8500, 1.9548,
                2.0595, 2.1642, 2.2689, 2.3736, 2.4784, 2.5831, 2.6878);
        defectTypes = Arrays.asList(deutanType, neutralType, protanType, protanType, protanType, protanType,
                protanType, neutralType, neutralType, neutralType, neutralType, neutralType, neutralType, tritanType,
                tritanType, tritanType, tritanType, tritanType, neutralType, neutralType, neutralType, neutralType,
                neutralType, neutralType, neutralType, neutralType, deutanType, deutanType, deutanType, deutanType);
        diagnosticPlates = new ArrayList(Arrays.asList(1, 3, 14, 16, 27, 29));
        screeningPlates = new ArrayList(Arrays.asList(2, 15, 28));
    }
}
