/*
 * Receives a count of rows from a byte array at a start offset and stride, in forward or reversed
 * order.
 */
package com.belvovio.viewer.internal.jpeg8;

public interface LineSink {
    void pushRows(byte[] sourceData, int startOffset, int count, int stride);

    void pushRowsReversed(byte[] sourceData, int startOffset, int count, int stride);
}
