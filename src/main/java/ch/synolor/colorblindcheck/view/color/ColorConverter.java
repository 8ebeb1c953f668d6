/*
 * Static conversions between packed 8-bit RGB, CIE XYZ, CIE xy chromaticity and float RGBA for
 * OpenGL. They use the sRGB D65 matrices on the channel values divided by 255, with no gamma step.
 * Each method fills a shared static buffer and returns a clone of it, so callers get their own
 * array.
 */
package ch.synolor.colorblindcheck.view.color;

/**
 * A collection of functions for converting between several color spaces.
 */
public class ColorConverter {

    /**
     * Channels are expected in 0..255; for example {255, 128, 0} packs to 0xFF8000.
     */
    public static int packRgb(int[] rgb) {
        return (rgb[0] << 16) | (rgb[1] << 8) | rgb[2];
    }

    private static double[] xyCache = new double[2];

    public static double[] toXy(double[] xyz) {
        // A zero sum, as for black, gives NaN here.
        xyCache[0] = xyz[0] / (xyz[0] + xyz[1] + xyz[2]);
        xyCache[1] = xyz[1] / (xyz[0] + xyz[1] + xyz[2]);

        return xyCache.clone();
    }

    private static double[] xyzCache = new double[3];

    /**
     * Luminosity becomes Y, and X and Z are rebuilt from x and y. A zero y is replaced in the
     * caller's own array, not in a copy.
     */
    public static double[] toXyz(double[] xy, double luminosity) {
        // avoid division by zero
        if (xy[1] == 0.0) {
            xy[1] = 0.000000001;
        }

        xyzCache[0] = xy[0] / xy[1] * luminosity;
        xyzCache[1] = luminosity;
        xyzCache[2] = (1.0 - xy[0] - xy[1]) / xy[1] * luminosity;

        return xyzCache.clone();
    }

    private static int[] rgbCache = new int[3];

    public static int[] unpackRgb(int rgb) {
        // Bits above bit 23 are dropped, so an ARGB int from Color.parseColor unpacks to its RGB
        // part only.
        rgbCache[0] = (rgb >> 16) & 0xFF;
        rgbCache[1] = (rgb >> 8) & 0xFF;
        rgbCache[2] = rgb & 0xFF;

        return rgbCache.clone();
    }

    public static double[] rgbToXyz(int[] pixel) {
        double sr = pixel[0] / 255.0;
        double sg = pixel[1] / 255.0;
        double sb = pixel[2] / 255.0;

        xyzCache[0] = (sr * 0.412453) + (sg * 0.357580) + (sb * 0.180423);
        xyzCache[1] = (sr * 0.212671) + (sg * 0.715160) + (sb * 0.072169);
        xyzCache[2] = (sr * 0.019334) + (sg * 0.119193) + (sb * 0.950227);

        return xyzCache.clone();
    }

    private static float[] glCache = new float[4];

    /**
     * Results are linear and may lie outside 0 to 1, and alpha is always 1.
     */
    public static float[] xyzToGlRgba(double[] xyz) {
        glCache[0] = (float)((xyz[0] * 3.240479) + (xyz[1] * -1.537150) + (xyz[2] * -0.498535));
        glCache[1] = (float)((xyz[0] * -0.969256) + (xyz[1] * 1.875992) + (xyz[2] * 0.041556));
        glCache[2] = (float)((xyz[0] * 0.055648) + (xyz[1] * -0.204043) + (xyz[2] * 1.057311));
        glCache[3] = 1.0f;

        return glCache.clone();
    }

    /**
     * The linear output is rounded without clamping, so out-of-gamut colors give channels below 0
     * or above 255, which validateRgb then rejects.
     */
    public static int[] xyzToRgb(double[] xyz) {
        glCache = xyzToGlRgba(xyz);

        rgbCache[0] = Math.round(glCache[0] * 255);
        rgbCache[1] = Math.round(glCache[1] * 255);
        rgbCache[2] = Math.round(glCache[2] * 255);

        return rgbCache.clone();
    }

    public static int[] validateRgb(int[] rgb) throws ColorOutOfRangeException {
        if (rgb[0] < 0 || rgb[0] > 255 || rgb[1] < 0 || rgb[1] > 255 || rgb[2] < 0 || rgb[2] > 255) {
            throw new ColorOutOfRangeException();
        }

        return rgb.clone();
    }
}
