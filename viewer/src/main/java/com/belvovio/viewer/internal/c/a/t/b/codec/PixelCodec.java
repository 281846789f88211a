/*
 * Declares sample decoding against a palette, row writing, resetting and table retrieval.
 */
package com.belvovio.viewer.internal.c.a.t.b.codec;

public interface PixelCodec {
    byte[] decode(byte[] samples, int[] palette);

    void writeRow(byte[] decodedRow, int dataOffset, int samplesCount, int rowNumbe);

    void reset();

    int[] getTable();
}
