/*
 * Declares a row codec that decodes bytes into parallel run and value arrays and encodes such
 * arrays.
 */
package com.belvovio.viewer.internal.common.api.imaging.internal.codec;

public interface RunCodec {
    int getCount();

    boolean hasNext();

    void setLevel(int level);

    void setRange(int min, int max);

    void decodeRow(byte[] input, int offset, int[] outputRuns, int[] outputValues);

    void encodeRow(int[] runs, int[] values);
}
