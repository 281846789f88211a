/*
 * Reads a CFF INDEX from the font stream: a count, an offset size, count+1 offsets, then the
 * object data, which is kept as a single byte array covering every entry.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;

public class CffIndex {

    private final FontStreamReader reader;
    private final int count;
    private final short offSize;
    private final int[] offsets;
    private final byte[] data;

    public CffIndex(FontStreamReader reader) {
        this.reader = reader;
        count = this.reader.readInt32() & 0xFFFF;
        if (count == 0) {
            offSize = 0;
            offsets = new int[0];
            data = new byte[0];
            return;
        }
        offSize = this.reader.readPaddedUInt8();
        offsets = this.reader.readIntArray(offSize, count + 1);
        if (offsets[count] < 1) {
            throw new ArgumentException("Invalid CFF index offset.");
        }
        // Offsets start at 1, so the data length is the last offset minus one; count 2 with
        // offsets 1, 4, 9 reads 8 bytes.
        data = this.reader.getStream().readBytes(offsets[count] - 1);
    }

    public final byte[] getData() {
        return data;
    }
}
