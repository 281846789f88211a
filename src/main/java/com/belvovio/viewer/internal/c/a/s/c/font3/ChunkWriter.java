/*
 * Concatenates byte chunks into one buffer and records the end offset of each. It then packs the
 * bytes, offsets and flag byte into a CffCharEntry; build closes the buffer, so it must come after
 * the last appendChunk.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;

class ChunkWriter {
    private ItemList<Integer> offsets = new ItemList<>();
    private BufferStream stream;
    private int length = 0;
    private byte flags = 0;

    public ChunkWriter(byte flags) {
        stream = new BufferStream();
        this.flags = flags;
    }

    public final void appendChunk(byte[] buffer) {
        if (offsets.size() == 0) {
            offsets.addItem(0);
        }

        stream.write(buffer, 0, buffer.length);
        length += buffer.length;
        offsets.addItem(length);
    }

    public final CffCharEntry build() {
        CffCharEntry entry = new CffCharEntry();
        stream.close();
        entry.setData(stream.toArray());
        // The type is the chunk count, which is the offsets minus the leading 0: chunks of 3 and 5
        // bytes give offsets [0, 3, 8] and type 2, and no chunks give -1.
        entry.setType(offsets.size() - 1);
        entry.setOffsets(ArrayConverter.toIntArray(offsets));
        entry.setFlag(flags);
        return entry;
    }
}
