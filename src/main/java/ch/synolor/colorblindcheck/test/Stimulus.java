/*
 * Keeps responses sorted ascending after every addResponse, so getMin and getMax read the first
 * and last entries and getMedian the middle. getMin and getMax throw IndexOutOfBoundsException
 * before any response has been added. The static comparators sort the tests' result lists largest
 * first.
 */
package ch.synolor.colorblindcheck.test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * This class represents one plate, with its hue value, its type of defect, its index and the sorted responses given for it.
 */
public class Stimulus {

    public static final Comparator byMax = new MaxComparator();
    public static final Comparator byMin = new MinComparator();
    public static final Comparator byMedian = new MedianComparator();

    private double hue;
    private DefectType type;
    private int index;

    private ArrayList responses;

    public Stimulus(double hueValue, DefectType type, int index) {
        this.hue = hueValue;
        this.type = type;
        this.index = index;
        responses = new ArrayList();
    }

    /**
     * The copy holds one response, the original's median, so its min, max and median all equal it;
     * responses 3, 5 and 9 give a copy holding only 5.
     */
    public static Stimulus copy(Stimulus stim) {
        Stimulus result = new Stimulus(stim.hue, stim.type, stim.index);
        result.addResponse(stim.getMedian());
        return result;
    }

    public void addResponse(int response) {
        responses.add(response);
        Collections.sort(responses);
    }

    public boolean hasEnoughResponses() {
        return responses.size() >= 2;
    }

    public int getMin() {
        return (Integer)responses.get(0);
    }

    public int getMax() {
        return (Integer)responses.get(responses.size() - 1);
    }

    /**
     * With an even count the two middle values are averaged by integer division, so 4 and 7 give
     * 5. With an odd count, (size+1)/2-1 picks the middle, which is index 1 of 3.
     */
    public int getMedian() {
        int result = 0;
        int size = responses.size();
        if (size == 0) result = 0;
        else if (size % 2 == 0) result = ((Integer) responses.get(size/2) + (Integer) responses.get(size/2 - 1))/2;
        else result = (Integer) responses.get((size + 1)/2 - 1);
        return result;
    }

    public DefectType getType() {
        return  type;
    }

    public double getHue() {
        return hue;
    }

    public int getIndex() {
        return index;
    }
}
