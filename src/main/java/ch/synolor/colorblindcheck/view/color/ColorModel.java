/*
 * Holds one color as packed RGB, XYZ, xy chromaticity and GL RGBA, and lets it drift through xy
 * space along a set angle. setAngle must come before advance, because advance needs the direction
 * vector. Each advance recomputes the other forms at luminosity 0.7.
 */
package ch.synolor.colorblindcheck.view.color;

import android.graphics.Color;

/**
 * A wrapper for color information in multiple color spaces.
 */
public class ColorModel {

    private int rgb;

    private float[] glRgba;

    private double[] xyz;

    private double[] chromaticity;

    private double[] direction;

    private double angle;

    private double travelled;

    /**
     * Luminosity is fixed at 0.7, the same value advance uses.
     */
    public ColorModel(double x, double y) {
        chromaticity = new double[]{x, y};
        xyz = ColorConverter.toXyz(chromaticity, 0.7);
        rgb = ColorConverter.packRgb(ColorConverter.xyzToRgb(xyz));
        glRgba = ColorConverter.xyzToGlRgba(xyz);
    }

    public ColorModel(int rgb) {
        this.rgb = rgb;
        xyz = ColorConverter.rgbToXyz(ColorConverter.unpackRgb(this.rgb));
        chromaticity = ColorConverter.toXy(xyz);
        glRgba = ColorConverter.xyzToGlRgba(xyz);
    }

    public ColorModel(String hex) {
        // parseColor yields ARGB, so rgb keeps the alpha byte; unpackRgb ignores it.
        rgb = Color.parseColor(hex);
        xyz = ColorConverter.rgbToXyz(ColorConverter.unpackRgb(this.rgb));
        chromaticity = ColorConverter.toXy(xyz);
        glRgba = ColorConverter.xyzToGlRgba(xyz);
    }

    public int getRgb() {
        return rgb;
    }

    public void setAngle(double angle) {
        this.angle = angle;
        direction = new double[]{Math.cos(angle), Math.sin(angle)};
        travelled = 0.0;
    }

    /**
     * Step along the direction vector (angle) in the CIE xy color space
     * @param milliseconds how many milliseconds to travel
     * @throws ColorOutOfRangeException if you end up outside SRGB gamut
     */
    public void advance(long milliseconds) throws ColorOutOfRangeException {
        // A 100 ms step moves 0.001 in xy. travelled and chromaticity change before validateRgb
        // can throw, so an out-of-range step leaves them moved while rgb and glRgba keep the last
        // valid color.
        double distance = milliseconds * 0.00001;

        travelled += distance;
        chromaticity[0] += distance * direction[0];
        chromaticity[1] += distance * direction[1];
        xyz = ColorConverter.toXyz(chromaticity, 0.7);
        int[] rgb = ColorConverter.validateRgb(ColorConverter.xyzToRgb(xyz));
        glRgba = ColorConverter.xyzToGlRgba(xyz);
        this.rgb = ColorConverter.packRgb(rgb);
    }

    public float[] getFloatRgb() {
        return glRgba;
    }

    /**
     * Returns the live array, so holders such as ColorAnimator see every later advance.
     */
    public double[] getChromaticity() {
        return chromaticity;
    }

    public double getAngle() {
        return angle;
    }
}
