/*
 * Builds char arrays; a nonzero Character fill is copied into every element, and a zero or
 * non-Character fill leaves the default zeros.
 */
package com.belvovio.viewer.internal.shaded.core.ps.internal.allocation;

import java.util.Arrays;

class CharArrayFactory implements ArrayFactory.ArrayCreator {

    @Override
    public Object create(int size, Object fillValue) {
        char[] result = new char[size];
        if (fillValue instanceof Character && ((Character) fillValue) != 0) {
            Arrays.fill(result, (char) fillValue);
        }
        return result;
    }
}
