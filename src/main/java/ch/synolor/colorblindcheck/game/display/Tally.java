package ch.synolor.colorblindcheck.game.display;

import ch.synolor.colorblindcheck.test.Stimulus;
import ch.synolor.colorblindcheck.view.test.TargetStage;
import ch.synolor.colorblindcheck.view.test.TestEvent;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Counts, for each finished stage, the top results over the time limit by defect type; these are
 * the protan, deutan and tritan sub-scores of the check.
 */
public class Tally implements Observer {
    private int protanCount = 0;
    private int deutanCount = 0;
    private int tritanCount = 0;

    public int getProtanCount() {
        return protanCount;
    }

    public int getDeutanCount() {
        return deutanCount;
    }

    public int getTritanCount() {
        return tritanCount;
    }

    @Override
    public void update(Observable stage, Object event) {
        if (event == TestEvent.END) {
            for (Stimulus stimulus : (List<Stimulus>) ((TargetStage) stage).getTopResults()) {
                switch (ScoreRules.resultOf(stimulus)) {
                    case PROTAN:
                        protanCount++;
                        break;
                    case DEUTAN:
                        deutanCount++;
                        break;
                    case TRITAN:
                        tritanCount++;
                        break;
                    default:
                        // NEUTRAL counts nothing
                        break;
                }
            }
        }
    }
}
