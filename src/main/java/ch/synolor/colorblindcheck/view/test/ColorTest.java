package ch.synolor.colorblindcheck.view.test;

import ch.synolor.colorblindcheck.AppMode;
import ch.synolor.colorblindcheck.ColorBlindCheckApp;
import ch.synolor.colorblindcheck.model.Check;
import ch.synolor.colorblindcheck.game.display.DigitDisplay;
import ch.synolor.colorblindcheck.c.control.PauseController;
import ch.synolor.colorblindcheck.c.control.PauseStatus;
import ch.synolor.colorblindcheck.plates.Daylight;
import ch.synolor.colorblindcheck.plates.DeutanScheme;
import ch.synolor.colorblindcheck.plates.PlateSet;
import ch.synolor.colorblindcheck.plates.PlateSetOne;
import ch.synolor.colorblindcheck.plates.PlateSetThree;
import ch.synolor.colorblindcheck.plates.PlateSetTwo;
import ch.synolor.colorblindcheck.c.render.Canvas;
import ch.synolor.colorblindcheck.view.render.CellDrawer;
import ch.synolor.colorblindcheck.c.render.RenderBuffers;
import ch.synolor.colorblindcheck.c.render.Viewport;
import ch.synolor.colorblindcheck.c.scene.layout.CircleTarget;
import ch.synolor.colorblindcheck.c.scene.layout.CrossTarget;
import ch.synolor.colorblindcheck.c.scene.layout.SquareTarget;
import ch.synolor.colorblindcheck.c.scene.layout.TimedStage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Runs the stages of one check in order and forwards test events to its observers; it also
 * observes the pause controller and the digit display.
 */
public class ColorTest extends Observable implements Observer {
    private ArrayList targetStages;
    private ArrayList stages;
    private Iterator stageIterator;
    private TestStage current;

    private int left;
    private int top;
    private int width;
    private int height;
    private PauseController controller;
    private boolean testIsPaused;
    private GridCell[][] grid;
    private Check session;

    private int currentStageIndex;

    /**
     * Sets up the 18x18 grid of cells and the sequence of stages.
     * @param observer notified about the events of the stages
     * @param controller the pause controller this test observes
     * @param colorProgram passed on to every CellDrawer
     */
    public ColorTest(Observer observer, PauseController controller, int colorProgram) {
        this.controller = controller;
        this.controller.addObserver(this);

        testIsPaused = false;

        session = Check.start();

        GridGeometry geometry = GridGeometry.getInstance();

        RenderBuffers buffers = new RenderBuffers();
        // Grid is 18 by 18; TargetStage places 3x3 blocks and GridGeometry lays out 18 columns, so
        // both rely on this size.
        grid = new GridCell[18][18];

        for (int u = 0; u < grid.length; u += 1) {
            for (int v = 0; v < grid[u].length; v += 1) {
                CellDrawer cellDrawer = new CellDrawer(geometry.cellVertices(u, v), colorProgram, buffers);
                grid[u][v] = new GridCell(cellDrawer);
            }
        }

        // The stages share this grid, so it must be filled before they are built.
        buildStages(observer);

        currentStageIndex = 0;
    }

    /**
     * Builds the practice stages followed by a target stage for each plate set.
     *
     * @param observer notified about the events of the swatch stages
     */
    private void buildStages(Observer observer) {
        // first create the plate choices:

        Daylight dl = new Daylight();
        PlateSet ps1 = new PlateSetOne();
        PlateSet ps2 = new DeutanScheme();
        PlateSet ps3 = new PlateSetTwo();
        PlateSet ps4 = new PlateSetThree();

        targetStages = new ArrayList();
        stages = new ArrayList();

        // practice stages in daylight:

        SwatchStage light1 = new SwatchStage(1, dl.getWhitePoint(), grid);
        light1.addObserver(observer);
        stages.add(light1);

        SwatchStage light2 = new SwatchStage(0, dl.getWhitePoint(), grid);
        light2.addObserver(observer);
        stages.add(light2);

        // Timed practice stages get no observer here.
        TimedStage light3 = new TimedStage(1000, new SquareTarget(), dl.getWhitePoint(), grid);
        stages.add(light3);

        TimedStage light4 = new TimedStage(1000, new CrossTarget(), dl.getWhitePoint(), grid);
        stages.add(light4);

        TimedStage light5 = new TimedStage(1000, new CircleTarget(), dl.getWhitePoint(), grid);
        stages.add(light5);

        // scheme 1 situation

        SwatchStage scheme1A = new SwatchStage(1, dl.getWhitePoint(), grid);
        scheme1A.addObserver(observer);
        stages.add(scheme1A);

        SwatchStage scheme1B = new SwatchStage(0, ps1.getWhitePoint(), grid);
        scheme1B.addObserver(observer);
        stages.add(scheme1B);

        // Each target stage is added both to targetStages, for results, and to stages, for the run
        // order.
        TargetStage scheme1Target = new TargetStage(ps1, session, grid);

        targetStages.add(scheme1Target);
        stages.add(scheme1Target);

        SwatchStage scheme1C = new SwatchStage(1, ps1.getWhitePoint(), grid);
        scheme1C.addObserver(observer);
        stages.add(scheme1C);

        // scheme 2 situation

        SwatchStage scheme2A = new SwatchStage(0, ps2.getWhitePoint(), grid);
        scheme2A.addObserver(observer);
        stages.add(scheme2A);

        TargetStage scheme2Target = new TargetStage(ps2, session, grid);

        targetStages.add(scheme2Target);
        stages.add(scheme2Target);

        SwatchStage scheme2C = new SwatchStage(1, ps2.getWhitePoint(), grid);
        scheme2C.addObserver(observer);
        stages.add(scheme2C);

        // scheme 3 situation

        SwatchStage scheme3A = new SwatchStage(0, ps3.getWhitePoint(), grid);
        scheme3A.addObserver(observer);
        stages.add(scheme3A);

        TargetStage scheme3Target = new TargetStage(ps3, session, grid);

        targetStages.add(scheme3Target);
        stages.add(scheme3Target);

        SwatchStage scheme3C = new SwatchStage(1, ps3.getWhitePoint(), grid);
        scheme3C.addObserver(observer);
        stages.add(scheme3C);

        // scheme 4 situation

        SwatchStage scheme4A = new SwatchStage(0, ps4.getWhitePoint(), grid);
        scheme4A.addObserver(observer);
        stages.add(scheme4A);

        TargetStage scheme4Target = new TargetStage(ps4, session, grid);

        targetStages.add(scheme4Target);
        stages.add(scheme4Target);

        // Only one iterator is made, so a ColorTest can be run through only once.
        stageIterator = stages.iterator();
    }

    /**
     * The START event is sent when the index is 7, just before the eighth stage, the first target
     * stage, begins.
     */
    private void advanceStage() {
        if (currentStageIndex == 7) {
            // the practice stages are over
            setChanged();
            notifyObservers(TestEvent.START);
        }

        this.currentStageIndex += 1;
        // Throws if called with no stage left; checkStageDone checks hasNext before calling this.
        current = (TestStage) stageIterator.next();

        current.start();
    }

    /**
     * Starts the test.
     */
    public void start() {
        advanceStage();
    }

    public void setViewport(Viewport viewport) {
        width = (int) (viewport.getRight() - viewport.getLeft());
        height = (int) (viewport.getBottom() - viewport.getTop());

        left = (int) viewport.getLeft();
        top = (int) viewport.getTop();
    }

    public void drawCells(float[] mvpMatrix, Canvas canvas) {
        for (GridCell[] row : grid) {
            for (GridCell cell : row) {
                cell.draw(mvpMatrix, canvas);
            }
        }
    }

    /**
     * This method is called when a touch event is received. The touch position is converted to
     * normalized coordinates and passed on to the current stage.
     *
     * @param x the touch x position in pixels
     * @param y the touch y position in pixels
     *
     * @return true if the current stage accepted the touch, otherwise false.
     */
    public boolean onTouch(float x, float y) {
        if (testIsPaused) {
            return false;
        }

        // Maps pixels to -1..1 with y pointing up; width and height come from setViewport, whose
        // ints give integer division here.
        float realX = -1 + (x - left) / (width / 2);
        float realY = 1 - (y - top) / (height / 2);

        // Calling this before start leaves current null and throws.
        return current.onTouch(realX, realY);
    }

    public float[] getEye(boolean back) {
       return current.getEye(back);
    }

    /**
     * This method is called when the timer reaches set intervals, and should just run the next frame.
     */
    public void tick() {
        // While paused neither TIMER events nor stage timers run.
        if (testIsPaused) {
            return;
        }

        setChanged();
        notifyObservers(TestEvent.TIMER);

        current.onTimer();
    }

    /**
     * Completes a done stage and then either starts the next one or sends END; only returns true
     * on that last call.
     */
    public boolean checkStageDone() {
        boolean finished = false;

        if (current.isDone()) {
            current.complete();

            if (!stageIterator.hasNext()) {
                // When there is no stage left, then the test is done
                finished = true;

                setChanged();
                notifyObservers(TestEvent.END);
            } else {
                advanceStage();
            }
        }

        return finished;
    }

    /**
     * Hands the session to the app and persists it in normal mode.
     */
    public void saveProgress() {
        ColorBlindCheckApp.setColorRecord(session);
        // The session is handed to the app in every mode but written to storage only in Normal
        // mode.
        if (ColorBlindCheckApp.getMode() == AppMode.Normal) {
            session.saveAll();
        }
    }

    public Check getSession() {
        return session;
    }

    public List getTargetStages() {
        return targetStages;
    }

    /**
     * Pauses or resumes the current stage on pause controller changes and reports many wrong
     * touches from the digit display.
     * @param observable the observed object
     * @param data the update argument
     */
    @Override
    public void update(Observable observable, Object data) {

        // Matching exact classes means a subclass of either observable is ignored.
        if (observable.getClass().equals(PauseController.class)) {
            if (controller.isState(PauseStatus.PAUSE)) {
                current.pause();
                testIsPaused = true;

                setChanged();
                notifyObservers(TestEvent.PAUSE);
            } else if (controller.isState(PauseStatus.RUNNING)) {
                current.resume();
                testIsPaused = false;

                setChanged();
                notifyObservers(TestEvent.RESTART);
            }
            return;
        }

        if (observable.getClass().equals(DigitDisplay.class)) {
            DigitDisplay display = (DigitDisplay) observable;
            if (display.getLastEvent() == TestEvent.WRONG) {

                if (display.getCount() == 15) {
                    setChanged();
                    notifyObservers(TestEvent.MANYWRONG);
                } else if (display.getCount() >= 30) {
                    setChanged();
                    notifyObservers(TestEvent.STOPONTOMANYWRONG);
                }
            }
        }
    }
}
