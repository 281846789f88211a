/*
 * Builds byte arrays; a nonzero Byte fill is written into every element, and any other value
 * leaves the zeros a new array holds.
 */
package com.belvovio.viewer.internal.shaded.core.ps.internal.allocation;

import java.util.Arrays;

class ByteArrayFactory implements ArrayFactory.ArrayCreator {

    @Override
    public Object create(int size, Object fillValue) {
        byte[] result = new byte[size];
        if (fillValue instanceof Byte && ((Byte) fillValue) != 0) {
            Arrays.fill(result, (byte) fillValue);
        }
        return result;
    }
}
