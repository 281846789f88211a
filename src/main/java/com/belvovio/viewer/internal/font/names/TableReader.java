/*
 * Wraps a BinaryReader with the unsigned and variable-width reads used for CFF data and creates
 * CffIndex objects that read from this same reader.
 */
package com.belvovio.viewer.internal.font.names;

import com.belvovio.viewer.internal.c.a.a.c.text2.BinaryReader;

/**
 * Table reader.
 *
 */
public class TableReader {
    private final BinaryReader data;

    public TableReader(BinaryReader data) {
        this.data = data;
    }

    public final short readUint8() {
        int val = this.data.readByte() & 0xFF;

        return (short) val;
    }

    public final int readUint16() {
        return this.data.readUInt16();
    }

    public final short readOffsetSize() {
        int val = this.data.readByte() & 0xFF;

        return (short) val;
    }

    // Reads count big-endian integers of the given byte size each.
    public final int[] readIntArray(short size, int count) {
        int[] array = new int[count];

        // All count entries are read in one block of size times count bytes.
        byte[] rawBytes = this.data.readBytes(size * count);
        for (int i = 0; i < count; i++) {
            for (int j = 0; j < size; j++) {
                array[i] |= (rawBytes[i * size + j] & 0xFF);

                // Each byte is shifted up one byte except the last; for example, bytes 0x01 0x02
                // with size 2 give 0x0102.
                if (size - j - 1 > 0) {
                    array[i] <<= 8;
                }
            }
        }

        return array;
    }

    public final BinaryReader getData() {
        return this.data;
    }

    /**
     * The new index consumes its bytes from the shared reader, so the read position moves past the
     * whole INDEX.
     */
    public final CffIndex readIndex() {
        return new CffIndex(this);
    }
}
