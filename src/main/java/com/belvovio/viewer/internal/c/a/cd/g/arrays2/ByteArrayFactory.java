/*
 * Builds byte arrays prefilled with a Byte default; a null default, a non-Byte default such as an
 * Integer, or zero leaves Java's zero fill.
 */
package com.belvovio.viewer.internal.c.a.cd.g.arrays2;

import java.util.Arrays;

class ByteArrayFactory implements ArrayFactories.ArrayFactory {

    @Override
    public Object create(int length, Object defaultElementValue) {
        byte[] result = new byte[length];
        if (defaultElementValue instanceof Byte) {
            byte value = ((Byte)defaultElementValue).byteValue();
            // Zero is skipped because a new array is already zeroed, which saves a pass over the
            // array.
            if (value != 0) {
                Arrays.fill(result, value);
            }
        }
        return result;
    }

}
