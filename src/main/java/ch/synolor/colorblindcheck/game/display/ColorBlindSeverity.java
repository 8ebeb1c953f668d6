/*
 * Maps a severity score onto seven ordered levels, each with a short label returned by toString
 * and an inclusive upper threshold. levelFor walks the thresholds from lowest to highest and
 * returns the first level the score does not exceed.
 */
package ch.synolor.colorblindcheck.game.display;

public enum ColorBlindSeverity {
    NON("non", 0),
    NONSLIGHT("non-sli", 10),
    SLIGHT("sli", 20),
    SLIGHTMODERATE("sli-mod", 50),
    MODERATE("mod", 60),
    MODERATESTRONG("mod-str", 90),
    STRONG("str", 100);

    private String label;
    private int threshold;

    ColorBlindSeverity(String label, int threshold) {
        this.label = label;
        this.threshold = threshold;
    }

    /**
     * Thresholds are inclusive: 20 gives SLIGHT and 21 gives SLIGHTMODERATE. Anything above 90
     * falls through to STRONG, so STRONG's own threshold of 100 is never compared, and negative
     * scores give NON.
     */
    public static ColorBlindSeverity levelFor(int score) {
        return (score <= NON.getThreshold()) ? NON :
                (score <= NONSLIGHT.getThreshold()) ? NONSLIGHT :
                        (score <= SLIGHT.getThreshold()) ? SLIGHT :
                                (score <= SLIGHTMODERATE.getThreshold()) ? SLIGHTMODERATE :
                                        (score <= MODERATE.getThreshold()) ? MODERATE :
                                                (score <= MODERATESTRONG.getThreshold()) ? MODERATESTRONG : STRONG;
    }

    public int getThreshold() {
        return threshold;
    }

    @Override
    public String toString(){
        return label;
    }
}
