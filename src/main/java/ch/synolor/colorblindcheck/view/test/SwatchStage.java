package ch.synolor.colorblindcheck.view.test;

import ch.synolor.colorblindcheck.view.color.ColorModel;

import java.util.Observable;

/**
 * Test stage that resets the grid cells to a palette and animates its view vector
 * over time, notifying observers on every update.
 */

public class SwatchStage extends Observable implements TestStage {

    private int level;
    private GridCell[][] cells;
    private Stopwatch timer;
    private float[] vector;
    private float value;
    private ColorModel palette;

    /**
     * Constructor for initializing test stages.
     * @param level  0 moves the eye in, 1 moves it out; offsets the animation time by level * 800 ms
     * @param palette  Palette applied to every cell when the stage starts
     * @param grid  Grid cells of the test
     */
    public SwatchStage(int level, ColorModel palette, GridCell[][] grid) {
        this.level = level;
        this.cells = grid;
        this.timer = new Stopwatch();
        // This array is handed out by getEye(). Slots 0 and 1 are rewritten per side, slot 2
        // is animated by onTimer(), and complete() sets slot 2 back to 3.
        this.vector = new float[] {
                0.0f, 0.0f, 3.0f,
                0.0f, 0.0f, 0.0f,
                0.0f,
                1.0f,
                0.0f
        };
        this.value = 0.0f;
        this.palette = palette;
    }

    /**
     * Resets every cell to the palette, starts the timer and performs the first update.
     */
    @Override
    public void start() {
        for(GridCell[] row : this.cells)
            for(GridCell cell : row)
                cell.resetColorModel(this.palette);

        // Start the timer
        this.timer.start();
        // Run one update at once so observers get the time-zero values before the first timer
        // callback.
        this.onTimer();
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
        // The same array is returned for both sides, so a caller holding the front result sees it
        // change when the back is requested.
        if(back) {
            vector[0] = 0.0f;
            vector[1] = value;
        } else {
            vector[0] = value;
            vector[1] = 0.0f;
        }

        return vector;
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
     * Resets the view vector and notifies observers.
     */
    @Override
    public void complete() {
        this.value = 0;
        this.vector[2] = 3.0f;
        setChanged();
        // Observers receive the stage's class as the update argument.
        this.notifyObservers(this.getClass());
    }

    @Override
    public void onTimer() {
        // Tick the timer...
        this.timer.tick();

        // Total elapsed time
        double mt = this.timer.getTotal();

        // Make sure we don't pass the maxima time
        if(mt >= 800) {
            // Clamping to 799 keeps at below 1 for level 0. At at = 0, value and slot 2 are 0. At
            // at = 0.5, value is about 2.85 and slot 2 about 2.56. Near 1, cos gives -1/√10 and
            // sin gives 3/√10, so value reaches 0 and slot 2 reaches 3, the state complete() sets.
            // A nonzero level subtracts level*800 ms, which makes at negative and flips the sign
            // of value through signum.
            mt = 799;
        }

        // Angle range: pi/2 plus atan(1/3)
        double anglePI = Math.PI * 0.5 + Math.atan(1.0 / 3.0);

        // Normalize the time passed
        double at = (mt - this.level * 800L) / 800.0;

        // Update the value based on our cosine result
        this.value = Math.signum((float)at) * (1f +
                (float)(Math.cos(Math.abs(at) * anglePI) * Math.sqrt(10)));

        // Calculate the magnitude of the direction change.
        this.vector[2] = (float)(Math.sin(Math.abs(at) * anglePI) * Math.sqrt(10));

        setChanged();
        this.notifyObservers(this.getClass());
    }

    @Override
    public boolean isDone() {
        this.timer.tick();
        // Done after 800 ms of ticked time, whatever the level. Ticking here advances the total
        // even if onTimer() is not called.
        return this.timer.getTotal() >= 800;
    }
}
