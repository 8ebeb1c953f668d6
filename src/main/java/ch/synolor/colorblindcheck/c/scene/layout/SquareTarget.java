/*
 * Supplies a fixed list of 21 grid coordinate pairs; TimedStage starts the animation of the cell
 * at each pair.
 */
package ch.synolor.colorblindcheck.c.scene.layout;

/**
 * Fixed set of grid coordinates forming the target figure.
 */

public class SquareTarget implements Layout {

    @Override
    public int[][] getCoordinates() {
        // A new array is built on every call. TimedStage reads each pair as cells[first][second],
        // so its grid needs at least 12 rows of 15 cells.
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
            {10, 9},
            {11, 10},
            {11, 11},
            {11, 12},
            {11, 13},
            {6, 12},
            {6, 13},
            {7, 14},
            {8, 14},
            {9, 14},
            {10, 14}
        };
    }
}
