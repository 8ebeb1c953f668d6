/*
 * Applies a fixed 2500 ms reaction-time limit. Times below it count as normal, while times at or
 * above it yield the stimulus's defect type and contribute their excess to the severity score.
 */
package ch.synolor.colorblindcheck.game.display;

import ch.synolor.colorblindcheck.test.DefectType;
import ch.synolor.colorblindcheck.test.Stimulus;

public class ScoreRules {
    public static DefectType resultOf(Stimulus stimulus) {
        return isOverLimit(stimulus.getMedian()) ? stimulus.getType() : DefectType.NEUTRAL;
    }

    public static boolean isUnderLimit(int reactionTime) {
        return isUnderLimitMillis(reactionTime);
    }

    public static boolean isUnderLimitMillis(long reactionTimeMillis) {
        return reactionTimeMillis < 2500;
    }

    public static boolean isOverLimit(int reactionTime) {
        return !isUnderLimit(reactionTime);
    }

    public static int excessTime(int reactionTime) {
        // Exactly 2500 is over the limit but gives zero excess; 3100 gives 600.
        return isUnderLimit(reactionTime) ? 0 : reactionTime - 2500;
    }
}
