/*
 * A digit display that sums the score percent of each stage firing its configured event, rather
 * than counting the events, and then redraws its digits.
 */
package ch.synolor.colorblindcheck.game.display;

import ch.synolor.colorblindcheck.c.render.Glyph;
import ch.synolor.colorblindcheck.view.test.TargetStage;
import ch.synolor.colorblindcheck.view.test.TestEvent;

import java.util.Observable;

public class ScoreDisplay extends DigitDisplay {
    public ScoreDisplay(Glyph[] digits, int numDisplay, float x, float y, float height, TestEvent event) {
        super(digits, numDisplay, x, y, height, event);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Identity comparison works because TestEvent values are enum constants. Events other than
        // the configured one change nothing.
        if (data == event) {
            TargetStage stage = (TargetStage) observable;
            count += stage.getScorePercent();
            refreshDigits();
        }
    }
}
