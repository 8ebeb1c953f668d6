/*
 * Orders stimuli by minimum response, largest first, for Stimulus.byMin; getMin needs at least one
 * response.
 */
package ch.synolor.colorblindcheck.test;

import java.util.Comparator;

class MinComparator implements Comparator {

    public int compareByMin(Stimulus one, Stimulus two) {
        return one.getMin() >= two.getMin() ? -1 : 1;
    }

    @Override
    public int compare(Object one, Object two) {
        return compareByMin((Stimulus)one, (Stimulus)two);
    }
}
