/*
 * Wraps a BinaryReader with the primitive reads that CFF parsing needs: unsigned single bytes, an
 * int via readIntLe, and arrays of big-endian offsets. readIndex builds a CffIndex from the
 * current position, so calls must follow the data's layout in order.
 */
package com.belvovio.viewer.internal.c.a.s.c.opentype;

import com.belvovio.viewer.internal.core.engine.shared.graphics.io.BinaryReader;

public class CffReader {
    private final BinaryReader stream;

    public CffReader(BinaryReader stream) {
        this.stream = stream;
    }

    public final short readHeaderByte() {
        return (short) (0xFF & stream.readByte());
    }

    public final int readInt32() {
        return stream.readIntLe();
    }

    public final short readOffSize() {
        return (short) (0xFF & stream.readByte());
    }

    /**
     * Each offset is built by ORing in a byte and then shifting left, except after the last byte;
     * with offSize 2, the bytes 0x01 0x2C give 300.
     */
    public final int[] readOffsets(short offSize, int offsetCount) {
        final int[] result = new int[offsetCount];
        final byte[] buffer = stream.readBytes(offSize * offsetCount);
        for (int i = 0; i < offsetCount; ++i) {
            for (int k = 0; k < offSize; ++k) {
                result[i] |= 0xFF & buffer[i * offSize + k];
                if (offSize - k - 1 > 0) {
                    result[i] <<= 8;
                }
            }
        }
        return result;
    }

    public final BinaryReader getStream() {
        return stream;
    }

    public final CffIndex readIndex() {
        return new CffIndex(this);
    }
}
