/*
 * Fills a range of a byte, float or char array with one value. Each loop also stops at the array
 * end, so filling a length-4 array from offset 2 with length 5 writes only indices 2 and 3. A zero
 * or negative length writes nothing.
 */
package com.belvovio.viewer.internal.c.a.cd.g.bitpacking;

public class ArrayFiller {
    public static void fill(byte[] buffer, int offset, int length, byte value) {
        for (int i = offset; i < offset + length && i < buffer.length; i++) {
            buffer[i] = value;
        }
    }

    public static void fill(float[] buffer, int offset, int length, float value) {
        for (int i = offset; i < offset + length && i < buffer.length; i++) {
            buffer[i] = value;
        }
    }

    public static void fill(char[] buffer, int offset, int length, char value) {
        for (int i = offset; i < offset + length && i < buffer.length; i++) {
            buffer[i] = value;
        }
    }
}
