/*
 * Contract for transforming byte arrays, with a reset and an offsets accessor.
 */
package com.belvovio.viewer.internal.c.a.s.c.io;

public interface Transform2
{
    byte[] transform(byte[] dataArray, int[] subArrayIndex);

    void process(byte[] array, int i1, int count, int i2);

    void reset();

    int[] getOffsets();
}
