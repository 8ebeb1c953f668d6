/*
 * Runs one plate set's detection task on the shared cell grid. Each target is a 3x3 block whose
 * color drifts away from the plate set's white point along the stimulus hue until it is touched,
 * times out or leaves the RGB gamut. ColorTest calls start once, then onTimer on each tick and
 * onTouch on touches, and calls complete once isDone is true. Every outcome goes into the shared
 * Check session and to observers as a TestEvent.
 */
package ch.synolor.colorblindcheck.view.test;

import android.preference.PreferenceManager;

import ch.synolor.colorblindcheck.BuildConfig;
import ch.synolor.colorblindcheck.AppMode;
import ch.synolor.colorblindcheck.BuildType;
import ch.synolor.colorblindcheck.ColorBlindCheckApp;
import ch.synolor.colorblindcheck.model.Check;
import ch.synolor.colorblindcheck.model.TouchOutcome;
import ch.synolor.colorblindcheck.view.color.ColorModel;
import ch.synolor.colorblindcheck.view.color.ColorOutOfRangeException;
import ch.synolor.colorblindcheck.plates.PlateSet;
import ch.synolor.colorblindcheck.test.FullTest;
import ch.synolor.colorblindcheck.test.PlateTest;
import ch.synolor.colorblindcheck.test.ScreeningTest;
import ch.synolor.colorblindcheck.test.Stimulus;

import java.util.List;
import java.util.Observable;

/**
 * Test stage that shows a drifting target color on the grid and records whether and when it is found.
 */
public class TargetStage extends Observable implements TestStage {

    /**
     * Row and column offsets around the centre cell, so each target covers a 3x3 block.
     */
    private static int[] offsets = {-1, 0, 1};

    private Check check;

    private GridCell[][] cells;
    private int[] cellIndex = new int[2];
    private Stopwatch stopwatch;
    private PlateTest plateTest;
    private PlateSet plateSet;
    private boolean finished;
    private ColorModel baseColor;
    private ColorModel currentColor;
    private Stimulus stimulus;
    private float[] eye;
    private GridGeometry geometry;

    public TargetStage(PlateSet plateSet, Check check, GridCell[][] cells) {
        this.check = check;
        this.cells = cells;

        stopwatch = new Stopwatch();
        this.plateSet = plateSet;

        if (ColorBlindCheckApp.getMode() == AppMode.Normal) {
            plateTest = new FullTest(plateSet);
        } else {
            plateTest = new ScreeningTest(plateSet);
        }

        finished = false;

        baseColor = plateSet.getWhitePoint();
        // Returned by getEye whatever the argument.
        eye = new float[]{0.0f, 0.0f, 3.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f};
        geometry = GridGeometry.getInstance();
    }

    /**
     * Stops timing and stores the segment time as the stimulus response and in the session. Then
     * it saves the drifted color and returns every cell to the base color.
     */
    private void recordAnswer(TouchOutcome answerType) {
        stopwatch.stop();
        long timeTaken = stopwatch.getSegment();
        stimulus.addResponse((int) timeTaken);

        setChanged();
        if (answerType == TouchOutcome.NOT_FOUND) {
            check.recordMiss(timeTaken);
            notifyObservers(TestEvent.NOTFOUND);
        } else if (answerType == TouchOutcome.TOUCHED) {
            check.recordHit(timeTaken);
            notifyObservers(TestEvent.FOUND);
        }

        // also, store the final colour model:
        check.setPatchResult(currentColor);

        // reset all cells to the base color
        for (GridCell[] row : cells) {
            for (GridCell cell : row) {
                cell.resetColorModel(baseColor);
            }
        }
    }

    /**
     * A fresh color is built from the base RGB each time, so drift from the last target never
     * carries over. With no plates left, the method only sets finished.
     */
    private void prepareNextTarget() {
        currentColor = new ColorModel(baseColor.getRgb());

        if (plateTest.isFinished()) {
            finished = true;
        } else {
            stimulus = this.plateTest.nextPlate();
            currentColor.setAngle(stimulus.getHue());
            // pick a random 3x3 block that lies fully inside the grid
            cellIndex[0] = (int) Math.round(Math.random() * (cells.length - offsets.length)) + 1;
            cellIndex[1] = (int) Math.round(Math.random() * (cells.length - offsets.length)) + 1;

            for (int offsetX : offsets) {
                for (int offsetY : offsets) {
                    // All nine cells share one ColorModel instance, so advancing it moves the
                    // whole block.
                    cells[cellIndex[0] + offsetX][cellIndex[1] + offsetY].setColorModel(currentColor);
                }
            }

            check.startPatch(baseColor, currentColor);
            stopwatch.startSegment();
        }
    }

    /**
     * Clears the cells
     */
    @Override
    public void start() {

        for (GridCell[] row : cells) {
            for (GridCell cell : row) {
                cell.resetColorModel(baseColor);
            }
        }

        // The first onTimer call sets up the first target and runs one frame before observers hear
        // START.
        stopwatch.start();
        onTimer();
        setChanged();
        notifyObservers(TestEvent.START);
    }

    @Override
    public boolean onTouch(float x, float y) {
        if (!stopwatch.isRunning()) {
            return false;
        }

        // x and y come from ColorTest.onTouch in the same normalized space as cellVertices.
        // Vertices 0 and 6 are the centre cell's left and right x, and 1 and 7 its bottom and top
        // y.
        float[] vertices = geometry.cellVertices(this.cellIndex[0], this.cellIndex[1]);
        float centreX = (vertices[0] + vertices[6]) / 2.0f;
        float centreY = (vertices[1] + vertices[7]) / 2.0f;

        boolean isDebugging = false;
        if (BuildConfig.environment != BuildType.PRODUCTION) {
            isDebugging = PreferenceManager.getDefaultSharedPreferences(ColorBlindCheckApp.getContext()).getBoolean("pref_fastcheck", false);
        }

        // A hit needs the touch strictly within 0.1875 of the centre on both axes. For a centre
        // cell at (10, 8), the centre x is 0.146875, so x from -0.040625 to 0.334375 counts. In
        // non-production builds, the pref_fastcheck preference turns every touch into a hit.
        if (isDebugging || ((centreX - geometry.getCellSize() < x && centreX + geometry.getCellSize() > x)
                && (centreY - geometry.getCellSize() < y && centreY + geometry.getCellSize() > y))) {

            recordAnswer(TouchOutcome.TOUCHED);
            prepareNextTarget();

            return true;
        } else {
            // A wrong touch leaves the target and its segment running.
            check.recordWrongTouch(stopwatch.getSegment());
            setChanged();
            notifyObservers(TestEvent.WRONG);

            return false;
        }
    }

    @Override
    public float[] getEye(boolean back) {
        return eye;
    }

    @Override
    public void pause() {
        stopwatch.pause();
    }

    @Override
    public void resume() {
        stopwatch.resume();
    }

    /**
     * Stops the stopwatch if it is still running, then notifies END.
     */
    @Override
    public void complete() {
        setChanged();

        if (stopwatch.isRunning()) {
            stopwatch.stop();
        }

        notifyObservers(TestEvent.END);
    }

    @Override
    public void onTimer() {

        // This prepares a target whenever the stopwatch is not running, which covers the first
        // frame. It may set finished, which skips the rest.
        if (!stopwatch.isRunning()) prepareNextTarget();

        if (!finished) {
            stopwatch.tick();

            for (GridCell[] row : cells) {
                for (GridCell cell : row) {
                    cell.stepAnimation(stopwatch.getDelta());
                }
            }

            // One random cell, with indices 0..17, reverses its flicker each frame; cells still
            // ramping up ignore this.
            int u = (int) Math.round(Math.random() * (cells.length - 1));
            int v = (int) Math.round(Math.random() * (cells.length - 1));

            cells[u][v].reverseAnimation();

            // The plate set's sample count serves as the time limit for a segment.
            if (stopwatch.getSegment() >= plateSet.getSampleCount()) {
                recordAnswer(TouchOutcome.NOT_FOUND);
                prepareNextTarget();
            } else {
                // leaving the RGB gamut ends the presentation as not found
                try {
                    // For example, a 50 ms delta moves the chromaticity by 0.0005.
                    currentColor.advance(stopwatch.getDelta());
                } catch (ColorOutOfRangeException outOfRange) {
                    recordAnswer(TouchOutcome.NOT_FOUND);
                    prepareNextTarget();
                }
            }

            setChanged();
            notifyObservers(TestEvent.TIMER);
        }
    }

    @Override
    public boolean isDone() {
        return finished;
    }

    public float getProgressRatio() {
        return plateTest.getProgress();
    }

    public PlateSet getScheme() {
        return plateSet;
    }

    public int getScorePercent() {
        // For example, a sample count of 5000 and a last segment of 1250 give 100 - 25 = 75.
        return (int) (100 - (stopwatch.getSegment() * 100) / plateSet.getSampleCount());
    }

    public List getSummary() {
        return plateTest.getSummary();
    }

    public List getTopResults() {
        return plateTest.getTopResults();
    }

    public ColorModel getColorModel() {
        return baseColor;
    }
}
