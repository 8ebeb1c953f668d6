package ch.synolor.colorblindcheck.c.scene.layout;

/**
 * Supplies the grid coordinates of a test layout.
 */

public interface Layout {

    /**
     * Each entry is a pair indexing the cell grid as cells[entry[0]][entry[1]].
     */
    int[][] getCoordinates();
}
