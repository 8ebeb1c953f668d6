package ch.synolor.colorblindcheck.game.display;

/**
 * Type of colour vision deficiency read from the protan, deutan and tritan sub-scores.
 */
public enum ColorDeficiency {
    UNDEFINED,
    PROTAN,
    DEUTAN,
    TRITAN,
    REDGREEN;

    /**
     * The largest of the three scores wins. Protan equal to deutan and above tritan gives
     * REDGREEN; any other tie gives UNDEFINED.
     */
    public static ColorDeficiency classify(int p, int d, int t) {
        if (p > d && p > t) {
            return PROTAN;
        } else if (d > p && d > t) {
            return DEUTAN;
        } else if (t > p && t > d) {
            return TRITAN;
        } else if (p == d && p > t) {
            return REDGREEN;
        }
        return UNDEFINED;
    }
}
