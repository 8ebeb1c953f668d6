/*
 * Shows the elapsed test time as M:SS in four glyph slots drawn side by side. Test events drive a
 * Stopwatch: START starts it, TIMER ticks it, PAUSE and END pause it, and RESTART resumes it.
 * After every event the digits are recomputed, changing only when the whole second differs from
 * the one last shown. currentTime exposes the same stopwatch total for the report.
 */
package ch.synolor.colorblindcheck.game.display;

import ch.synolor.colorblindcheck.c.render.Canvas;
import ch.synolor.colorblindcheck.c.render.Glyph;
import ch.synolor.colorblindcheck.c.render.Shape;
import ch.synolor.colorblindcheck.view.test.Stopwatch;
import ch.synolor.colorblindcheck.view.test.TestEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

public class TimeDisplay implements Observer {
    private Glyph[] digits;
    private Stopwatch stopwatch;
    private long lastSecond;
    private ArrayList shown;
    private ArrayList positions;

    public TimeDisplay(Glyph[] digits, Glyph colon, float x, float y, float height) {
        this.digits = digits;
        stopwatch = new Stopwatch();
        lastSecond = 0;

        // The slots hold minutes, colon, tens of seconds and units of seconds, and start as 0:00.
        shown = new ArrayList();
        shown.add(digits[0]);
        shown.add(colon);
        shown.add(digits[0]);
        shown.add(digits[0]);

        positions = new ArrayList();
        float offsetX = 0.0f;
        float slotWidth = 0.55f;
        // Each slot advances 0.55 heights, with an extra 0.3-height step back before slot 2. With
        // height 0.16 the offsets are 0, 0.088, 0.128 and 0.216.
        for (int ix = 0; ix < 4; ix++) {
            // the seconds move closer to the colon
            if (ix == 2) offsetX -= 0.3f * height;
            positions.add(new Shape(x + offsetX, y, height));
            offsetX += slotWidth * height;
        }
    }

    public Date currentTime() {
        // The total is treated as milliseconds, as the division by 1000 in updateDigits also
        // assumes.
        return new Date(stopwatch.getTotal());
    }

    public void draw(float[] mvpMatrix, Canvas canvas) {
        for (int ix = 0; ix < shown.size(); ix++) {
            ((Shape) positions.get(ix)).layout(canvas);
            ((Glyph) shown.get(ix)).draw(mvpMatrix, ((Shape) positions.get(ix)).getBuffer());
        }
    }

    protected void updateDigits() {
        // A total of 125400 gives second 125, which splits into 2 minutes and 5 seconds, shown as
        // 2:05.
        long current = stopwatch.getTotal() / 1000;
        if (current != lastSecond) {
            lastSecond = current;
            long minutes = current / 60;
            long seconds = current - 60 * minutes;

            // Each slot is replaced by a remove and an insert at the same index, which keeps the
            // list at four entries with the colon at index 1.
            shown.remove(0);
            shown.add(0, digits[(int) minutes]);

            long units = seconds % 10;
            shown.remove(3);
            shown.add(3, digits[(int) units]);

            long tens = seconds / 10;
            shown.remove(2);
            shown.add(2, digits[(int) tens]);
        }
    }

    @Override
    public void update(Observable target, Object event) {
        switch ((TestEvent) event) {
            case START:
                stopwatch.start();
                break;
            case TIMER:
                stopwatch.tick();
                break;
            case PAUSE:
            case END:
                stopwatch.pause();
                break;
            case RESTART:
                stopwatch.resume();
                break;
            default:
                break;

        }
        // Runs after every event, including ones that leave the stopwatch unchanged, so the TIMER
        // ticks are what advance the shown seconds.
        updateDigits();
    }
}
