/*
 * Thin wrapper over System.arraycopy for byte arrays, keeping its usual bounds checks.
 */
package com.belvovio.viewer.internal.c.a.e.a.jpeg;

public class ArrayCopy {
    public static void copy(byte[] source, int sourceIndex, byte[] destination, int destinationIndex, int length) {
        System.arraycopy(source, sourceIndex, destination, destinationIndex, length);
    }

}
