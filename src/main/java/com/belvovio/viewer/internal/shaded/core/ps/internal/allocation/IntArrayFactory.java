/*
 * Builds int arrays; a nonzero Integer fill is written into every slot, while a Long or other
 * boxed type is ignored even if numerically equal.
 */
package com.belvovio.viewer.internal.shaded.core.ps.internal.allocation;

import java.util.Arrays;

class IntArrayFactory implements ArrayFactory.ArrayCreator {

    @Override
    public Object create(int size, Object fillValue) {
        int[] result = new int[size];
        if (fillValue instanceof Integer && ((Integer) fillValue) != 0) {
            Arrays.fill(result, (int) fillValue);
        }
        return result;
    }
}
