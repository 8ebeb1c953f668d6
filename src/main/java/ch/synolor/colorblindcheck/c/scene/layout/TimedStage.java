package ch.synolor.colorblindcheck.c.scene.layout;

import ch.synolor.colorblindcheck.view.color.ColorModel;
import ch.synolor.colorblindcheck.view.test.GridCell;
import ch.synolor.colorblindcheck.view.test.Stopwatch;
import ch.synolor.colorblindcheck.view.test.TestStage;

/**
 * Timed test stage
 */

public class TimedStage implements TestStage {
    /**
     * Stage duration in milliseconds, also passed to every animated cell.
     */
    private int threshold;
    private Layout layout;
    private GridCell[][] cells;
    private Stopwatch timer;
    private ColorModel palette;
    private float[] vector;

    /**
     * Constructor for generating a statically represented stage.
     * @param threshold  Time limit in milliseconds
     * @param layout  Layout coordinates to target
     * @param palette  Palette model to work with
     * @param cells  Cell buffer
     */
    public TimedStage(int threshold, Layout layout, ColorModel palette, GridCell[][] cells) {
        this.threshold = threshold;
        this.layout = layout;
        this.cells = cells;
        this.timer = new Stopwatch();
        this.palette = palette;
        // Never changed here; getEye() returns this same array for both sides.
        this.vector = new float[] {
                0.0f, 0.0f, 3.0f,
                0.0f, 0.0f, 0.0f,
                0.0f,
                1.0f,
                0.0f
        };
    }

    /**
     * Resets every cell to the palette, starts the animation of the layout's cells
     * and starts the timer.
     */
    @Override
    public void start() {
        // Every cell is reset before any layout cell starts animating.
        for(GridCell[] row : this.cells)
            for(GridCell cell : row)
                cell.resetColorModel(this.palette);

        for(int[] coord : this.layout.getCoordinates()) {
            // Each coordinate must lie inside the grid, or this throws
            // ArrayIndexOutOfBoundsException.
            this.cells[coord[0]][coord[1]].startAnimation(this.threshold);
        }

        // Start the timer
        this.timer.start();
    }

    /**
     * Touch events are not handled by this stage.
     * @param posX  X screen position touched
     * @param posY  Y screen position touched
     */
    @Override
    public boolean onTouch(float posX, float posY) {
        return false;
    }

    @Override
    public float[] getEye(boolean back) {
        return this.vector;
    }

    @Override
    public void pause() {
        this.timer.pause();
    }

    @Override
    public void resume() {
        this.timer.resume();
    }

    /**
     * Nothing to finish for this stage.
     */
    @Override
    public void complete() {}

    /**
     * While paused, tick() is skipped and getDelta() stays 0, so cells do not advance, but the
     * random reversals below still run.
     */
    @Override
    public void onTimer() {
        // Tick the timer
        this.timer.tick();

        // Advance the animation of every cell by the elapsed delta
        for(GridCell[] row : this.cells)
            for(GridCell cell : row)
                cell.stepAnimation(this.timer.getDelta());

        // Reverse the animation of five random cells
        for(int i = 0; i < 5; i++) {
            // Rounding over 0..length-1 gives the end indices half the chance of inner ones. With
            // length 16, 0 and 15 each come up 1 time in 30 and the others 1 in 15. The same cell
            // may be picked, and reversed, twice in one call.
            int rx = (int)Math.round(Math.random() * (cells.length - 1));
            int ry = (int)Math.round(Math.random() * (cells.length - 1));
            cells[rx][ry].reverseAnimation();
        }
    }

    @Override
    public boolean isDone() {
        this.timer.tick();
        // Ticks here as well, so the total advances without onTimer(). While paused, the total
        // holds.
        return this.timer.getTotal() >= threshold;
    }
}
