/*
 * Writes a three-int header of signature, header size and stream size into the inherited buffer,
 * and then appends pairs of running offsets.
 */
package com.belvovio.viewer.internal.layout7;

final class DataWriter extends ByteSink {
    private int offset;

    DataWriter(int streamSize) throws Exception {
        offset = 0;

        // Header: signature, header size, stream size.
        getBuffer().writeInt(1178882900);
        getBuffer().writeInt(0xC);
        getBuffer().writeInt(streamSize);
    }


    final void addToOffset(int sizeIncrement) throws Exception {
        // The unsigned addition wraps modulo 2^32, just like plain int addition. Example: offset
        // 16 plus 8 writes 16 and then 24, leaving offset at 24.
        int newOffset = (int) ((offset & 0xffffffffL) + (sizeIncrement & 0xffffffffL));
        getBuffer().writeInt(offset);
        getBuffer().writeInt(newOffset);
        offset = newOffset;
    }
}
