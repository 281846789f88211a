/*
 * Copies count bytes from sourceBytes at sourceIndex to destBytes at destIndex through
 * System.arraycopy.
 */
package com.belvovio.viewer.internal.c.a.n.internal.jpeg;

public class ByteArrayUtils {
    public static void copy(byte[] sourceBytes, int sourceIndex, byte[] destBytes, int destIndex, int count) {
        System.arraycopy(sourceBytes, sourceIndex, destBytes, destIndex, count);
    }
}
