package ch.synolor.colorblindcheck.c.render;

/**
 * Placement of normalised shapes on screen: a point (sx, sy) lands at
 * (x + scale * sx, y + scale * sy).
 */

public class Canvas {

    private float x;
    private float y;
    private float scale;

    /**
     * Constructor for a placement.
     * @param x  Horizontal offset
     * @param y  Vertical offset
     * @param scale  Factor applied to the shape coordinates
     */
    public Canvas(float x, float y, float scale) {
        this.x = x;
        this.y = y;
        this.scale = scale;
    }

    public float placeX(float sx) {
        return this.x + this.scale * sx;
    }

    public float placeY(float sy) {
        return this.y + this.scale * sy;
    }
}
