/*
 * Random-access byte source giving its length and byte ranges through single-slot output arrays.
 */
package com.belvovio.viewer.internal.c.a.cd.g.source;

public interface RandomAccessSource {
    boolean getLength2(long[] output);
    int readAt(int offset, int length, byte[][] output);
}
