/*
 * Tags each hue in a plate set; neutral hues use NEUTRAL.
 */
package ch.synolor.colorblindcheck.test;

public enum DefectType {
    PROTAN,
    DEUTAN,
    TRITAN,
    NEUTRAL
}
