/*
 * Builds short arrays; a nonzero Short fill is written into every element, and an Integer or other
 * boxed type leaves the zero defaults.
 */
package com.belvovio.viewer.internal.shaded.core.ps.internal.allocation;

import java.util.Arrays;

class ShortArrayFactory implements ArrayFactory.ArrayCreator {

    @Override
    public Object create(int size, Object fillValue) {
        short[] result = new short[size];
        if (fillValue instanceof Short && (Short) fillValue != 0) {
            Arrays.fill(result, (short) fillValue);
        }
        return result;
    }
}
