/*
 * Walks the entries of a PageIndex header in order, reads each record with a fixed key, and
 * exposes it as a TagEntry. hasNext does the work: it loads the entry at the current position and
 * advances. next and getCurrent only return what the last hasNext loaded. iterator returns this
 * same object, so all iterations share one position, and reset rewinds it to zero.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.ByteConverter2;
import com.belvovio.viewer.internal.collections4.ResettableIterable;
import com.belvovio.viewer.internal.collections4.ResettableIterator;

class ChunkIterator implements ResettableIterable<TagEntry>, ResettableIterator {
    private TagEntry current;
    private final PageIndex archive;
    private final byte[] key;
    private final long seed;
    private int position = 0;

    public ChunkIterator(byte[] bArr, PageIndex pageIndex) {
        this.archive = pageIndex;
        this.key = bArr;
        // The seed comes from ByteConverter2.toUInt32 at offset 0 of the key and is computed once,
        // so changing the key array later does not change it.
        this.seed = ByteConverter2.toUInt32(this.key, 0);
    }

    public final long getSeed() {
        return this.seed;
    }

    public final TagEntry getCurrent() {
        return this.current;
    }

    @Override
    public final ResettableIterator<TagEntry> iterator() {
        return this;
    }

    @Override
    public final boolean hasNext() {
        byte[] bArr;
        if (this.position >= this.archive.getHeader().getEntries().length) {
            return false;
        }
        TableEntry3 tableEntry3 = this.archive.getHeader().getEntries()[this.position];
        try {
            bArr = this.archive.readRecord(tableEntry3, this.key);
        } catch (RuntimeException e) {
            // an entry that cannot be read is reported with no data
            bArr = null;
        }
        // The mask keeps only the low 32 bits of the offset, so an offset of -1 becomes 4294967295
        // instead of a negative long.
        this.current = new TagEntry(tableEntry3.getOffset() & 4294967295L, bArr, true);
        this.position++;
        return true;
    }

    @Override
    public final void reset() {
        this.position = 0;
    }

    @Override
    public final void dispose() {
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        return getCurrent();
    }
}
