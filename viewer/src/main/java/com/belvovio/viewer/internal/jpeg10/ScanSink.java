/*
 * Takes an array of BlockSink segments through setSegments, then write or skip calls addressed by
 * segment number, and a flush call.
 */
package com.belvovio.viewer.internal.jpeg10;

public interface ScanSink
{
    void setSegments(BlockSink[] segments);

    void writeSegment(int segment, byte[] bitBuffer, int bitsInBitBuffer, int pendingFF00, int lastByte2);

    void skipSegment(int segment, byte[] bitBuffer, int bitsInBitBuffer, int pendingFF00, int lastByte2);

    void flush();

}
