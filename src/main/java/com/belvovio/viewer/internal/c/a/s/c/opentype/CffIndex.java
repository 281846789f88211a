/*
 * Reads one CFF INDEX from the reader's current position: a count, then, for a non-empty index, an
 * offset size of 1 to 4, count+1 offsets and the object data.
 */
package com.belvovio.viewer.internal.c.a.s.c.opentype;

import com.belvovio.viewer.internal.c.a.s.b.FontFormatException2;

public class CffIndex {
    private final int[] offsets;
    private final byte[] data;
    private final int count;
    private final CffReader cffReader;
    private final short offSize;

    public CffIndex(CffReader cffReader) {
        this.cffReader = cffReader;

        // Only the low 16 bits of the value read are kept as the count; a zero count consumes no
        // further bytes.
        count = this.cffReader.readInt32() & 0xFFFF;
        if (count == 0) {
            offSize = 0;
            offsets = new int[0];
            data = new byte[0];
            return;
        }
        offSize = this.cffReader.readOffSize();
        if (offSize < 1 || offSize > 4) {
            throw new FontFormatException2("Invalid CFF index offset size.");
        }
        offsets = this.cffReader.readOffsets(offSize, count + 1);
        // Offsets are 1-based, so the last one minus 1 gives the data length; for example, offsets
        // 1, 4 and 9 read 8 data bytes.
        if (offsets[count] < 1) {
            throw new FontFormatException2("Invalid CFF index offset.");
        }
        data = this.cffReader.getStream().readBytes(offsets[count] - 1);
    }

    public final byte[] getData() {
        return data;
    }
}
