/*
 * Sets only the white point, leaving hues and plate lists null.
 */
package ch.synolor.colorblindcheck.plates;

public class Daylight extends PlateSet {
    public Daylight() {
        whiteX = 0.3127;
        whiteY = 0.3290;
    }
}
