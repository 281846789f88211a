/*
 * Narrows an int to a short by keeping its low 16 bits, so 70000 becomes 4464.
 */
package com.belvovio.viewer.internal.c.a.s.c.numeric;

public class ShortCast {

    public static short toShort(int value) {
        return (short) value;
    }
}
