/*
 * Receives block-accessor planes, writes and reads blocks by index and position, and flushes.
 */
package com.belvovio.viewer.internal.c.a.a.c.jpeg;

public interface BlockSink {
    void setPlanes(BlockAccessor[] value);

    void writeBlock(int blockIndex, byte[] input, int x, int y, int blockWidth);

    void readBlock(int blockIndex, byte[] buffer, int x, int y, int blockWidth);

    void flush();
}
