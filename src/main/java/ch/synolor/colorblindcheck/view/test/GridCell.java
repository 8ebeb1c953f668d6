/*
 * Pairs one cell's drawer with a ColorAnimator, so every draw uses the animator's current RGBA.
 * Stages set or reset the cell's color and step or reverse its flicker each frame.
 */
package ch.synolor.colorblindcheck.view.test;

import ch.synolor.colorblindcheck.view.color.ColorAnimator;
import ch.synolor.colorblindcheck.view.color.ColorModel;
import ch.synolor.colorblindcheck.c.render.Canvas;
import ch.synolor.colorblindcheck.view.render.CellDrawer;

/**
 * A grid cell combining a CellDrawer with the ColorAnimator of its color.
 */
public class GridCell {

    private ColorModel colorModel;

    private CellDrawer drawer;

    private ColorAnimator animator;

    public GridCell(CellDrawer cellDrawer) {
        drawer = cellDrawer;
        animator = new ColorAnimator();
        colorModel = null;
    }

    public void reverseAnimation() {
        animator.reverse();
    }

    public void startAnimation(double duration) {
        animator.start(duration);
    }

    public void draw(float[] mvpMatrix, Canvas canvas) {
        drawer.draw(mvpMatrix, canvas, animator.getRgbValues());
    }

    public void stepAnimation(long timeDelta) {
        animator.step(timeDelta);
    }

    public void setColorModel(ColorModel model) {
        colorModel = model;
        animator.setModel(model);
    }

    /**
     * Clears the stored target model while the animator switches to the given color, as
     * TargetStage does with its base color.
     */
    public void resetColorModel(ColorModel resetModel) {
        colorModel = null;
        animator.setModel(resetModel);
    }
}
