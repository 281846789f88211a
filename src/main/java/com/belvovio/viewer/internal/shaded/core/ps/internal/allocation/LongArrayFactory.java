/*
 * Builds long arrays; a nonzero Long fill is copied into every element, and an Integer fill is
 * ignored because the instanceof check fails.
 */
package com.belvovio.viewer.internal.shaded.core.ps.internal.allocation;

import java.util.Arrays;

class LongArrayFactory implements ArrayFactory.ArrayCreator {

    @Override
    public Object create(int size, Object fillValue) {
        long[] result = new long[size];
        if (fillValue instanceof Long && (Long) fillValue != 0) {
            Arrays.fill(result, (long) fillValue);
        }
        return result;
    }
}
