/*
 * Declares byte processing with int options, row writing, reset and state retrieval.
 */
package com.belvovio.viewer.internal.common.api.imaging.internal.codec;

public interface StreamCodec {
    byte[] process(byte[] data, int[] options);

    void writeRows(byte[] data, int rowOffset, int rowCount, int rowStep);

    void reset();

    int[] getState();
}
