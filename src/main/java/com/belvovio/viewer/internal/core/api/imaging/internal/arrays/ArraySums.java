/*
 * Static helpers that step a counter within bounds and add up the values in a DoubleIndexMap, a
 * double array or an int array. Each sum is a single loop, and the helpers share no state.
 */
package com.belvovio.viewer.internal.core.api.imaging.internal.arrays;

import com.belvovio.viewer.internal.collections.hashing.DoubleIndexMap;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.sync.Disposable;

import java.util.Iterator;

public final class ArraySums {

    /**
     * The result never drops below zero: 5 gives 4, 1 gives 0, and any value at or under 1 gives
     * 0.
     */
    public static int decrementClamped(int value) {
        return value > 1 ? value - 1 : 0;
    }

    /**
     * Stops at max, so incrementClamped(9, 10) gives 10 and incrementClamped(10, 10) stays at 10.
     */
    public static int incrementClamped(int value, int max) {
        return value < max ? value + 1 : max;
    }

    public static double sumValues(DoubleIndexMap dictionary) {
        double result = 0.0;
        Iterator iterator = dictionary.iterator();

        try {
            while (iterator.hasNext()) {
                result += ((DoubleIndexMap.Entry) iterator.next()).getValue();
            }
        } finally {
            // Runs even when a cast or getValue throws, so an iterator that implements Disposable
            // is always released.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return result;
    }

    public static double sumDoubles(double[] vector) {
        double result = 0.0;

        for (double element : vector) {
            result += element;
        }

        return result;
    }

    public static double sumInts(int[] vector) {
        // Adds in an int and widens to double only on return.
        int result = 0;

        for (int element : vector) {
            result += element;
        }

        return result;
    }

    private ArraySums() {
    }
}
