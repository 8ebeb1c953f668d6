/*
 * Orders stimuli by maximum response, largest first, for Stimulus.byMax; getMax needs at least one
 * response.
 */
package ch.synolor.colorblindcheck.test;

import java.util.Comparator;

class MaxComparator implements Comparator {

    public int compareByMax(Stimulus one, Stimulus two) {
        return one.getMax() >= two.getMax() ? -1 : 1;
    }

    @Override
    public int compare(Object one, Object two) {
        return compareByMax((Stimulus)one, (Stimulus)two);
    }
}
