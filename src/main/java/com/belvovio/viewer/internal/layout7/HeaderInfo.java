/*
 * Parses the fixed header that precedes an offset table, starting from the reader's current
 * position. It skips the unused gaps and keeps the four values that GlyphOffsets needs.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

final class HeaderInfo {
    /**
     * Layout relative to the start: 4 skipped bytes, int entryCount at 4, 4 skipped bytes, int
     * tableOffset at 12, 8 skipped bytes, then long lastOffset at 24 and long offset at 32. The
     * reader ends 40 bytes further on.
     */
    static HeaderInfo read(final BinaryReader r) throws Exception {
        r.getStream().seek(r.getStream().getPosition() + 4L);
        final int entryCount = r.readInt();
        r.getStream().seek(r.getStream().getPosition() + 4L);
        final int tableOffset = r.readInt();
        r.getStream().seek(r.getStream().getPosition() + 8L);
        final long lastOffset = r.readLong();
        final long offset = r.readLong();
        return new HeaderInfo(entryCount, tableOffset, lastOffset, offset);
    }

    private int entryCount;
    private int tableOffset;
    private long lastOffset;
    private long offset;

    private HeaderInfo(final int entryCount, final int tableOffset, final long lastOffset, final long offset) {
        this.entryCount = entryCount;
        this.tableOffset = tableOffset;
        this.lastOffset = lastOffset;
        this.offset = offset;
    }

    final int getEntryCount() {
        return this.entryCount;
    }

    final long getOffset() {
        return this.offset;
    }

    final int getTableOffset() {
        return this.tableOffset;
    }

    final long getLastOffset() {
        return this.lastOffset;
    }
}
