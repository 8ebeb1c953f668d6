package ch.synolor.colorblindcheck.view.color;

/**
 * Class for converting a ColorModel chromaticity to a flickering animated RGB value array.
 */
public class ColorAnimator {

    private double period;
    private int direction;
    private double position;
    private boolean rampingUp;
    private float[] rgbValues;
    private ColorModel model;

    /**
     * Starts at full brightness 0.7, moving down.
     */
    public ColorAnimator() {
        position = 0.7;
        direction = -1;
        rampingUp = false;
    }

    /**
     * Ignored while ramping up so the ramp always ends at the flicker range.
     */
    public void reverse() {
        if (!rampingUp) {
            direction = -direction;
        }
    }

    /**
     * Ramps luminance up from 0.1 to about 0.5 over period milliseconds; setModel must have been
     * called first.
     */
    public void start(double period) {
        position = 0.1;
        rampingUp = true;
        this.period = period;
        direction = 1;

        double[] xyz = model.getChromaticity();
        rgbValues = ColorConverter.xyzToGlRgba(ColorConverter.toXyz(xyz, position));
    }

    public void step(long milliseconds) {
        double velocity;
        if (!rampingUp) {
            velocity = milliseconds * 0.0003;

            // keep the luminosity flickering inside its range
            if (position + (direction * velocity) > 0.7 || position + (direction * velocity) < 0.49999999999999994) {
                reverse();
            }
        } else {
            // For example with period 1000 and a 100 ms step, velocity is 0.04, so ten steps cover
            // the ramp from 0.1 to the flicker range.
            velocity = milliseconds * (0.49999999999999994 - 0.1) / period;

            // ramp finished once the flicker range is reached
            if (position + (direction * velocity) > 0.49999999999999994) {
                rampingUp = false;
            }
        }

        position += direction * velocity;

        double[] xyz = model.getChromaticity();
        rgbValues = ColorConverter.xyzToGlRgba(ColorConverter.toXyz(xyz, position));
    }

    public float[] getRgbValues() {
        return rgbValues;
    }

    /**
     * Resets a dimmed position to full brightness so a new color never starts in the ramp range.
     */
    public void setModel(ColorModel model) {
        this.model = model;

        // back to full brightness if below the flicker range
        if (position < 0.49999999999999994) {
            position = 0.7;
        }

        double[] xyz = model.getChromaticity();
        rgbValues = ColorConverter.xyzToGlRgba(ColorConverter.toXyz(xyz, position));
    }
}
