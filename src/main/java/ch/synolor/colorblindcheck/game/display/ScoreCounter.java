/*
 * Sums, over finished stages, how far the chosen reaction time exceeds the 2500 ms limit and turns
 * that sum into a 0 to 100 severity score.
 */
package ch.synolor.colorblindcheck.game.display;

import ch.synolor.colorblindcheck.test.Stimulus;
import ch.synolor.colorblindcheck.view.test.TargetStage;
import ch.synolor.colorblindcheck.view.test.TestEvent;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ScoreCounter implements Observer {
    private int total = 0;

    /**
     *  Accumulated excess reaction time divided by 235, capped at 100.
     */
    public int getScore() {
        // For example, medians of 3500 and 4850 add 1000 + 2350 = 3350, and 3350 / 235 = 14.
        int value = total / 235;
        return value <= 100 ? value : 100;
    }

    @Override
    public void update(Observable stage, Object event) {
        if (event == TestEvent.END) {
            List data = ((TargetStage) stage).getTopResults();
            // Takes the median of the second top result when there are two or more, otherwise the
            // first.
            total += ScoreRules.excessTime(((Stimulus) data.get(data.size() > 1 ? 1 : 0)).getMedian());
        }
    }
}
