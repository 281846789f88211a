/*
 * Declares a row destination that reports size and fullness, skips or fills, and writes rows.
 */
package com.belvovio.viewer.internal.imaging.formats.image.core.decoding;

public interface RowSink {
    int getSize();

    boolean isFull();

    void skip(int num);

    void fill(int count, int seek);

    void writeRow(byte[] source, int start, Object sink, int count, int[] index);

    void writeRowSamples(Object sink, int count, int[] index);
}
