/*
 * Reads one CFF INDEX from the reader's stream: the count, the offset size, count + 1 offsets, and
 * then the object data.
 */
package com.belvovio.viewer.internal.font.truetype;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;

class CffIndex {
    private final int[] offsets;
    private final byte[] data;
    private final int count;
    private final CffIndexReader reader;
    private final short offSize;

    CffIndex(CffIndexReader reader) {
        this.reader = reader;
        count = TypeHelper.narrow(this.reader.readInt(), 8);

        offSize = this.reader.readOffSize();
        offsets = this.reader.readOffsets(offSize, this.count + 1);
        // Offsets are 1-based, so the last offset minus 1 is the data length; offsets 1, 4, 9 read
        // 8 bytes.
        data = this.reader.getStream().readBytes(offsets[this.count] - 1);
    }

    byte[] getData() {
        return data;
    }
}
