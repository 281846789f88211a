/*
 * Declares byte filtering by rectangle or by range, plus reset and index access.
 */
package com.belvovio.viewer.internal.imaging.formats.image.core.decoding;

public interface Filter {
    byte[] apply(byte[] source, int[] rect);

    void applyRange(byte[] source, int index, int count, int seek);

    void reset();

    int[] getIndices();
}
