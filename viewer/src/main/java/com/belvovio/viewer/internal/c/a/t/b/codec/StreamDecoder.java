/*
 * Declares seeking, range setting, an end-of-data check, single-value reads, and bulk reads and
 * writes of samples with pixel indexes.
 */
package com.belvovio.viewer.internal.c.a.t.b.codec;

public interface StreamDecoder {
    boolean hasMore();

    void seek(int offset);

    void setRange(int offset, int count);

    int getValue();

    void read(byte[] target, int sampleBits, Object buffer, int offset, int[] pixelIndex);

    void write(Object data, int sampleIndex, int[] pixelIndex);
}
