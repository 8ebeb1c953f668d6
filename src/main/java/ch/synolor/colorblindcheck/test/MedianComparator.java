/*
 * Orders stimuli by median response, largest first; a stimulus without responses counts as median
 * 0.
 */
package ch.synolor.colorblindcheck.test;

import java.util.Comparator;

class MedianComparator implements Comparator {

    public int compareByMedian(Stimulus one, Stimulus two) {
        return one.getMedian() >= two.getMedian() ? -1 : 1;
    }

    @Override
    public int compare(Object one, Object two) {
        return compareByMedian((Stimulus)one, (Stimulus)two);
    }

}
