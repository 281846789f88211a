/*
 * Narrows an int to a short, keeping the low 16 bits, so 65537 becomes 1.
 */
package com.belvovio.viewer.internal.buffers2;

public final class ShortCast {
    public static short toShort(int value) {
        return (short) value;
    }
}
