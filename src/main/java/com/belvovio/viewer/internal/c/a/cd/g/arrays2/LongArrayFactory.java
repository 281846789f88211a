/*
 * Builds long arrays prefilled with a Long default; an Integer default is not widened and, like
 * null, leaves the array zeroed.
 */
package com.belvovio.viewer.internal.c.a.cd.g.arrays2;

import java.util.Arrays;

class LongArrayFactory implements ArrayFactories.ArrayFactory {

    @Override
    public Object create(int length, Object defaultElementValue) {
        long[] result = new long[length];
        if (defaultElementValue instanceof Long) {
            long value = ((Long)defaultElementValue).longValue();
            // The fill is skipped for 0L because a new long array is already zeroed.
            if (value != 0L) {
                Arrays.fill(result, value);
            }
        }
        return result;
    }

}
