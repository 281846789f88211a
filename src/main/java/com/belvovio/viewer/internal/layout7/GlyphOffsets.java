/*
 * Reads a table of absolute offsets from a binary section. HeaderInfo supplies the entry count,
 * the table position and the final offset. Each stored long is then rebased by offsetBase plus
 * headerSize.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;

/**
 * Table of absolute offsets read from a binary section.
 */
final class GlyphOffsets {
    static GlyphOffsets parse(final byte[] section, final long offsetBase, final long headerSize) throws Exception {
        final BinaryReader r = new BinaryReader(new ByteBuffer2(section));
        final HeaderInfo h = HeaderInfo.read(r);
        final int entryCount = h.getEntryCount();
        final int tableOffset = h.getTableOffset();
        // Each entry takes 8 bytes. Dividing the remaining length avoids int overflow; for
        // example, length 100 with tableOffset 20 allows at most 10 entries.
        if (entryCount < 0 || tableOffset < 0 || tableOffset > section.length || entryCount > (section.length - tableOffset) / 8) {
            throw new IllegalArgumentException("Offset table does not fit in the section.");
        }
        r.getStream().seek(tableOffset);
        // One extra slot holds the end offset taken from the header, so entry i spans offsets[i]
        // to offsets[i+1].
        final long[] offsets = new long[entryCount + 1];
        for (int i = 0; i < h.getEntryCount(); ++i) {
            offsets[i] = offsetBase + headerSize + r.readLong();
        }
        // A zero entry count still yields a one-element array that holds only this end offset.
        offsets[h.getEntryCount()] = offsetBase + headerSize + h.getLastOffset();
        return new GlyphOffsets(h.getOffset(), offsets);
    }

    private long offset;
    private long[] offsets;

    private GlyphOffsets(final long offset, final long[] offsets) {
        this.offset = offset;
        this.offsets = offsets;
    }

    final long getOffset() {
        return this.offset;
    }

    final long[] getOffsets() {
        return this.offsets;
    }
}
