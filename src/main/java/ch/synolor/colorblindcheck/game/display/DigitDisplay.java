package ch.synolor.colorblindcheck.game.display;

import ch.synolor.colorblindcheck.c.render.Canvas;
import ch.synolor.colorblindcheck.c.render.Glyph;
import ch.synolor.colorblindcheck.c.render.Shape;
import ch.synolor.colorblindcheck.view.test.TestEvent;

import java.util.Observable;
import java.util.Observer;

/**
 * Counts the stage events equal to its event and shows the count on numDisplay glyph slots; each
 * change is passed on to its own observers.
 */
public class DigitDisplay extends Observable implements Observer {
    private Glyph[] digits;
    private Glyph[] shown;
    private Shape[] positions;
    private TestEvent lastEvent;

    protected int count;
    protected TestEvent event;

    public DigitDisplay(Glyph[] digits, int numDisplay, float x, float y, float height, TestEvent event) {
        this.digits = digits;
        this.event = event;
        count = 0;

        shown = new Glyph[numDisplay];
        positions = new Shape[numDisplay];
        // Each slot is 0.55 of the height wide, as in TimeDisplay.
        for (int ix = 0; ix < numDisplay; ix++) {
            positions[ix] = new Shape(x + ix * 0.55f * height, y, height);
        }
        refreshDigits();
    }

    public int getCount() {
        return count;
    }

    public TestEvent getLastEvent() {
        return lastEvent;
    }

    /**
     * Shows the count with leading zeros; digits beyond the slots are cut off.
     */
    protected void refreshDigits() {
        int value = count;
        for (int ix = shown.length - 1; ix >= 0; ix--) {
            shown[ix] = digits[value % 10];
            value /= 10;
        }
    }

    public void draw(float[] mvpMatrix, Canvas canvas) {
        for (int ix = 0; ix < shown.length; ix++) {
            positions[ix].layout(canvas);
            shown[ix].draw(mvpMatrix, positions[ix].getBuffer());
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        lastEvent = (TestEvent) data;
        if (data == event) {
            count++;
            refreshDigits();
            setChanged();
            notifyObservers(data);
        }
    }
}
