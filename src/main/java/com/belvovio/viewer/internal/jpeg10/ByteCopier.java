/*
 * Thin static wrapper that hands a byte-range copy, with the same offsets and length, to
 * ArrayCopy.blockCopy.
 */
package com.belvovio.viewer.internal.jpeg10;

import com.belvovio.viewer.internal.c.a.t.b.arrays.ArrayCopy;

public class ByteCopier
{
    // Static method to copy data
    public static void copy(byte[] sourceArray, int sourceIndex, byte[] destinationArray, int destinationIndex, int length)
    {
        ArrayCopy.blockCopy(sourceArray, sourceIndex, destinationArray, destinationIndex, length);
    }
}
