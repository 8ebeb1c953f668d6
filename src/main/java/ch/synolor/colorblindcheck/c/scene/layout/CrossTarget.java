package ch.synolor.colorblindcheck.c.scene.layout;

/**
 * Fixed set of grid coordinates forming the digit 2 of the countdown.
 */

public class CrossTarget implements Layout {

    @Override
    public int[][] getCoordinates() {
        // Same band as SquareTarget: columns 6 to 11, rows 3 to 14.
        return new int[][] {
            {6, 4},
            {7, 3},
            {8, 3},
            {9, 3},
            {10, 3},
            {11, 4},
            {11, 5},
            {11, 6},
            {10, 7},
            {9, 8},
            {8, 9},
            {7, 10},
            {6, 11},
            {6, 12},
            {6, 13},
            {6, 14},
            {7, 14},
            {8, 14},
            {9, 14},
            {10, 14},
            {11, 14}
        };
    }
}
