package ch.synolor.colorblindcheck.c.scene.layout;

/**
 * Fixed set of grid coordinates forming the digit 1 of the countdown.
 */

public class CircleTarget implements Layout {

    @Override
    public int[][] getCoordinates() {
        // Same band as SquareTarget: columns 6 to 11, rows 3 to 14.
        return new int[][] {
            {7, 5},
            {8, 4},
            {9, 3},
            {9, 4},
            {9, 5},
            {9, 6},
            {9, 7},
            {9, 8},
            {9, 9},
            {9, 10},
            {9, 11},
            {9, 12},
            {9, 13},
            {9, 14},
            {7, 14},
            {8, 14},
            {10, 14},
            {11, 14}
        };
    }
}
