/*
 * Receives the bit-buffer state for one block, either to write that block or to skip it.
 */
package com.belvovio.viewer.internal.jpeg10;

public interface BlockSink
{
    void writeBlock(byte[] bitBuffer, int bitsInBitBuffer, int pendingFF00, int lastByte2);

    void skipBlock(byte[] bitBuffer, int bitsInBitBuffer, int pendingFF00, int lastByte2);
}
