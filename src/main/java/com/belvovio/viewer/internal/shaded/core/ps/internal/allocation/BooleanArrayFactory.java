/*
 * Builds boolean arrays of the given length; only a Boolean true fill sets every element, and
 * false, null or other types leave all false.
 */
package com.belvovio.viewer.internal.shaded.core.ps.internal.allocation;

import java.util.Arrays;

class BooleanArrayFactory implements ArrayFactory.ArrayCreator {

    @Override
    public Object create(int size, Object fillValue) {
        boolean[] result = new boolean[size];
        if (fillValue instanceof Boolean && (Boolean) fillValue) {
            Arrays.fill(result, true);
        }
        return result;
    }
}
