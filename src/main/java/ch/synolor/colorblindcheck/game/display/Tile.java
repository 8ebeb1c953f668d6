/*
 * Draws the progress ring of one target stage: the ring is built once with the stage's base
 * colour, and each draw passes the stage's current progress ratio.
 */
package ch.synolor.colorblindcheck.game.display;

import ch.synolor.colorblindcheck.c.render.Canvas;
import ch.synolor.colorblindcheck.c.render.ProgressRing;
import ch.synolor.colorblindcheck.view.test.TargetStage;

/**
 * Progress ring of one target stage, drawn in the stage's base colour.
 */
public class Tile {
    private ProgressRing ring;
    private TargetStage stage;

    public Tile(float[] centre, float size, TargetStage stage, int program) {
        this.stage = stage;
        ring = new ProgressRing(centre, size, stage.getColorModel().getFloatRgb(), program);
    }

    public void draw(float[] mvpMatrix, Canvas canvas) {
        // The ratio is read anew on every frame, so the ring follows the stage without any update
        // call.
        ring.draw(mvpMatrix, canvas, stage.getProgressRatio());
    }
}
