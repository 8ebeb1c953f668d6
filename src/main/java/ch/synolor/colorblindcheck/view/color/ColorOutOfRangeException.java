/*
 * Thrown by validateRgb when any RGB channel lies outside 0 to 255.
 */
package ch.synolor.colorblindcheck.view.color;

public class ColorOutOfRangeException extends Exception {
}
