/*
 * Allocates a record buffer from header and body sizes set beforehand. writeHeader writes any
 * length prefixes and leaves headerSize and bodySize holding the offsets where header and body
 * bytes are to be written.
 */
package com.belvovio.viewer.internal.shapes;

class RecordBuffer {
    byte[] buffer;
    int headerSize;
    int bodySize;

    public RecordBuffer() {}

    public RecordBuffer(byte[] contents) {
        buffer = contents;
    }

    void writeHeader(ParseContext2 context, boolean orderedHeader) {
        if (context.hasMarker) {
            headerSize += 4;
        }

        if (orderedHeader) {
            buffer = new byte[headerSize + bodySize];
            bodySize = headerSize;
            headerSize = 0;
        } else if (context.shortLength) {


            buffer = new byte[2 + headerSize + bodySize];
            com.belvovio.viewer.internal.util.ByteWriter.writeShort(buffer, 0, (short) headerSize);
            bodySize = headerSize + 2;
            headerSize = 2;
        } else {
            // Header 10 and body 20 give 38 bytes, with 10 written at 0 and 20 at 14; header bytes
            // then go from offset 4 and body bytes from 18.
            buffer = new byte[4 * 2 + headerSize + bodySize];
            com.belvovio.viewer.internal.util.ByteWriter.writeInt(buffer, 0, headerSize);
            com.belvovio.viewer.internal.util.ByteWriter.writeInt(buffer, headerSize + 4, bodySize);
            bodySize = headerSize + 4 * 2;
            headerSize = 4;
        }

        if (context.hasMarker) {
            // Fills the four marker bytes counted earlier: 0x19 and 0x01, then two skipped bytes,
            // at the start of the header.
            buffer[headerSize++] = 0x19;
            buffer[headerSize++] = 0x01;
            headerSize += 2;
        }
    }
}
