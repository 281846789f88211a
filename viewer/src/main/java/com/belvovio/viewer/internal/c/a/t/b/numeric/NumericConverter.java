/*
 * Narrows an int to short by keeping its low 16 bits; 65537 gives 1.
 */
package com.belvovio.viewer.internal.c.a.t.b.numeric;

public class NumericConverter {
    public static short toShort(int i) {
        return (short) i;
    }
}
