/*
 * Record body made of two runs: LayoutContext entries, then LengthPrefixedEntry pairs. Each run is
 * read until it covers the record set's string length plus one. Reading, writing and sizing all
 * walk entries first and pairs second, so they must agree on that order. isValid rejects any entry
 * with properties or a nonzero level and any pair whose entries fail their own check; compact
 * merges adjacent elements that can be joined.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class SlideListContainer extends EscherAtom {
    /**
     * Defaults to one entry and one pair, each default-constructed, until readBody or a setter
     * replaces them.
     */
    private LayoutContext[] entries = {new LayoutContext()};
    private LengthPrefixedEntry[] pairs = {new LengthPrefixedEntry()};

    public SlideListContainer(RecordSet recordSet) {
        super(recordSet);
        getHeader().setRecordType(4001);
    }

    public final LayoutContext[] getEntries() {
        return entries;
    }

    public final void setEntries(LayoutContext[] value) {
        entries = value;
    }

    public final LengthPrefixedEntry[] getPairs() {
        return pairs;
    }

    public final void setPairs(LengthPrefixedEntry[] value) {
        pairs = value;
    }

    @Override
    protected void readBody(BinaryReader reader) {
        long filePos = reader.getBaseStream().getPosition();
        // Both loops count down from this total, each entry subtracting its size and each pair its
        // count; e.g. a string length of 9 gives 10 to cover.
        int strLen = getRecordSet().getStringLength() + 1;
        int temp = strLen;
        ItemList<LayoutContext> temp0 = new ItemList<LayoutContext>();
        while (temp > 0) {
            LayoutContext lpe = new LayoutContext();
            lpe.read(reader);
            temp -= lpe.getSize();
            temp0.addItem(lpe);
        }
        entries = temp0.toArray(new LayoutContext[0]);
        temp = strLen;
        ItemList<LengthPrefixedEntry> temp1 = new ItemList<LengthPrefixedEntry>();
        while (temp > 0) {
            LengthPrefixedEntry lpe = new LengthPrefixedEntry();
            lpe.readBounded(reader, temp);
            temp -= lpe.getCount();
            temp1.addItem(lpe);
            // stop once the record's declared length has been consumed
            if (reader.getBaseStream().getPosition() - filePos == getHeader().getLength()) {
                temp = 0;
            }
        }
        pairs = temp1.toArray(new LengthPrefixedEntry[0]);
    }

    @Override
    public void writeBody(RecordWriter writer) {
        for (int i = 0; i < entries.length; i++) {
            entries[i].write(writer);
        }
        for (int i = 0; i < pairs.length; i++) {
            pairs[i].writeEntries(writer);
        }
    }

    @Override
    public int getDataSize() {
        int size = 0;
        for (int i = 0; i < entries.length; i++) {
            size += entries[i].getEncodedSize();
        }
        for (int i = 0; i < pairs.length; i++) {
            size += pairs[i].getSize();
        }
        return size;
    }

    /**
     * Returns true outright when either array is null or empty, before checking any element.
     */
    public final boolean isValid() {
        if (entries == null || pairs == null) {
            return true;
        }

        if (entries.length < 1) {
            return true;
        }

        if (pairs.length < 1) {
            return true;
        }

        for (int i = 0; i < entries.length; i++) {
            LayoutContext ent = entries[i];
            // Level is compared as an unsigned 16-bit value; any entry with properties or a
            // nonzero level fails the check.
            if (!ent.getProperties().isEmpty() || (ent.getLevel() & 0xFFFF) != 0) {
                return false;
            }
        }

        for (int i = 0; i < pairs.length; i++) {
            LengthPrefixedEntry pair = pairs[i];
            if (!pair.getEntries().isValid()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Entries are merged before pairs; the two passes are independent, and each needs at least two
     * elements to change anything.
     */
    public final void compact() {
        mergeEntries();
        mergePairs();
    }

    /**
     * Folds each entry into the last kept one when canMerge allows, adding its size; only
     * neighbours merge, so sizes 3 and 5 followed by a non-mergeable 2 give 8 and 2.
     */
    private void mergeEntries() {
        if (entries == null || entries.length < 2) {
            return;
        }

        ItemList<LayoutContext> temp = new ItemList<LayoutContext>();
        LayoutContext current = entries[0];
        temp.addItem(current);
        for (int i = 1; i < entries.length; i++) {
            if (entries[i].canMerge(current)) {
                // The kept object is changed in place, and the sum is masked to 32 bits, so it
                // wraps rather than growing past the unsigned range.
                current.setSize((current.getSize() & 0xFFFFFFFFL) + (entries[i].getSize() & 0xFFFFFFFFL)
                        & 0xFFFFFFFFL);
            } else {
                current = entries[i];
                temp.addItem(current);
            }
        }
        entries = temp.toArray(new LayoutContext[0]);
    }

    /**
     * Same folding as mergeEntries, but pairs join when hasSameEntries holds and their counts are
     * added, e.g. counts 4 and 6 with equal entries become one pair of count 10.
     */
    private void mergePairs() {
        if (pairs == null || pairs.length < 2) {
            return;
        }

        ItemList<LengthPrefixedEntry> temp = new ItemList<LengthPrefixedEntry>();

        LengthPrefixedEntry current = pairs[0];
        temp.addItem(current);
        for (int i = 1; i < pairs.length; i++) {
            if (pairs[i].hasSameEntries(current)) {
                current.setCount((current.getCount() & 0xFFFFFFFFL) + (pairs[i].getCount() & 0xFFFFFFFFL)
                        & 0xFFFFFFFFL);
            } else {
                current = pairs[i];
                temp.addItem(current);
            }
        }

        pairs = temp.toArray(new LengthPrefixedEntry[0]);
    }
}
