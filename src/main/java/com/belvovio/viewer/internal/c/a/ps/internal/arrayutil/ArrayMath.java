package com.belvovio.viewer.internal.c.a.ps.internal.arrayutil;

import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.dictionary.DoubleDictionary;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

import java.util.Iterator;

/**
 * Contains methods for array with data.
 */
public final class ArrayMath {

    /**
     * Decreases the value by 1, returning 0 for values not greater than 1.
     */
    public static int decrementClamped(int value) {
        // Examples: 5 gives 4, 1 gives 0, and -3 gives 0. The result is never negative.
        return value > 1 ? value - 1 : 0;
    }

    /**
     * Increases the value by 1 while it is below the maximum, else returns the maximum.
     */
    public static int incrementClamped(int value, int max) {
        // Example: 4 with max 5 gives 5, and 5 or above gives max.
        return value < max ? value + 1 : max;
    }
    /**
     * Returns the sum of the dictionary values.
     */
    public static double sumValues(DoubleDictionary dictionary) {
        double result = 0.0;
        Iterator iterator = dictionary.iterator();
        // The finally block disposes the iterator even when reading an entry throws.
        try {
            while (iterator.hasNext()) {
                result += ((DoubleDictionary.DoubleEntry) iterator.next()).getValue();
            }
        } finally {
            // Only iterators that are Disposable are disposed. Others are left alone.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result;
    }

    /**
     * Returns sum of array values.
     */
    public static double sumDoubles(double[] values) {
        double result = 0.0;
        for (double value : values) {
            result += value;
        }
        return result;
    }

    /**
     * Returns sum of values in int array.
    */
    public static double sumInts(int[] values) {
        // The sum is accumulated as an int and widened to double only on return.
        int result = 0;
        for (int value : values) {
            result += value;
        }
        return result;
    }
    private ArrayMath() { }
}
