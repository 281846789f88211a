/*
 * Parses one CFF INDEX from the shared CffFontReader at its current position. The constructor
 * reads the count, the offset size and count+1 offsets, then pulls the whole data block into one
 * byte array that getData returns. Building it moves the reader past the INDEX.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;

import java.io.ByteArrayOutputStream;

/**
 * CFF INDEX reader. Reads entire INDEX table.
 */
class CffCharStringIndex {
    private final CffFontReader reader;
    private final int count;
    private final short offSize;
    private final int[] offsets;
    private final byte[] data;

    /**
     * Initializes a new instance of the <see cref="CffCharStringIndex"/> class.
     *
     * @param reader CFF reader.
     */
    CffCharStringIndex(CffFontReader reader) {
        this.reader = reader;
        this.count = this.reader.readCount();
        this.offSize = this.reader.readOffSize();
        this.offsets = this.reader.readOffsets(this.offSize, this.count + 1);
        // Offsets are 1-based, so the last offset minus one is the data size; e.g. count 2 with
        // offsets 1, 4, 9 gives 8 bytes.
        int length = this.offsets[this.count] - 1;
        if (length < 0) {
            throw new ArgumentException("INDEX offset is out of range.");
        }
        this.data = this.readIndexData(length);
    }

    private byte[] readIndexData(int length) {
        // Larger blocks are read in 64 KiB pieces; e.g. 150000 bytes are read as 65536, 65536 and
        // 18928.
        final int chunkSize = 65536;
        if (length <= chunkSize) {
            return this.reader.getReader().readBytes(length);
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
        int remaining = length;
        while (remaining > 0) {
            int requested = Math.min(remaining, chunkSize);
            byte[] chunk = this.reader.getReader().readBytes(requested);
            out.write(chunk, 0, chunk.length);
            remaining -= chunk.length;
            // A short read ends the loop, so the array can be shorter than length.
            if (chunk.length < requested) {
                break;
            }
        }
        return out.toByteArray();
    }

    byte[] getData() {
        return this.data;
    }
}
