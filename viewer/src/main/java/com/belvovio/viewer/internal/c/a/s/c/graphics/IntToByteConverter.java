/*
 * Narrows ints to bytes, keeping each value's low 8 bits, so 300 becomes 44 and 255 becomes -1.
 */
package com.belvovio.viewer.internal.c.a.s.c.graphics;

public final class IntToByteConverter {

    public static byte[] intsToBytes(int[] values, byte[] dst) {
        if (values == null) return null;
        if (values.length == 0) return new byte[0];
        // dst must hold at least values.length bytes.
        byte[] array = (dst == null) ? new byte[values.length] : dst;
        for (int i = 0; i < values.length; i++) {
            array[i] = (byte) values[i];
        }
        return array;
    }
}
