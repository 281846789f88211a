package com.belvovio.viewer.internal.font.names;

import com.belvovio.viewer.internal.exceptions.InvalidOperationException2;

/**
 * The CFF INDEX is a variable-sized container in which each object is addressed by an integer number (its index).
 * The offset array holds count + 1 offsets relative to the byte preceding the data array;
 * the last offset points to the first byte past the end of the data array.
 *
 */
public class CffIndex {

    private final int[] offsets;
    private final byte[] data;
    private final int count;

    private final TableReader reader;
    private final short offsetSize;

    public CffIndex(TableReader reader) {
        this.reader = reader;

        this.count = this.reader.readUint16() & 0xFFFF;
        if (this.count == 0) {
            this.offsetSize = 0;
            this.offsets = new int[0];
            this.data = new byte[0];
            return;
        }
        this.offsetSize = this.reader.readOffsetSize();
        if (this.offsetSize < 1 || this.offsetSize > 4) {
            throw new InvalidOperationException2("Invalid CFF INDEX offset size.");
        }

        this.offsets = this.reader.readIntArray(this.offsetSize, this.count + 1);

        if (this.offsets[this.count] < 1) {
            throw new InvalidOperationException2("Invalid CFF INDEX offset.");
        }

        this.data = this.reader.getData().readBytes(this.offsets[this.count] - 1);
    }

    public final byte[] getData() {
        return this.data;
    }
}
