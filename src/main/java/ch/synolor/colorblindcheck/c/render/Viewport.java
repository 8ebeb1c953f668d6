package ch.synolor.colorblindcheck.c.render;

/**
 * Screen bounds in pixels, with y growing downwards, so bottom is the larger value.
 */

public class Viewport {

    private float left;
    private float right;
    private float bottom;
    private float top;
    private float centerX;
    private float centerY;
    private float zoom = 1f;

    /**
     * Constructor for the bounds.
     * @param left  Left edge
     * @param right  Right edge
     * @param bottom  Bottom edge
     * @param top  Top edge
     * @param centerX  Horizontal center point
     * @param centerY  Vertical center point
     */
    public Viewport(float left, float right, float bottom, float top, float centerX, float centerY) {
        this.left = left;
        this.right = right;
        this.bottom = bottom;
        this.top = top;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    /**
     * Sets the zoom and the center point the zoom applies to.
     */
    public void setCenter(float zoom, float x, float y) {
        this.zoom = zoom;
        this.centerX = x;
        this.centerY = y;
    }

    public float getLeft() {
        return this.left;
    }

    public float getRight() {
        return this.right;
    }

    public float getBottom() {
        return this.bottom;
    }

    public float getTop() {
        return this.top;
    }
}
