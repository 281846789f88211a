/*
 * Holds the SubtableReader parts of a lookup-style table; readSubtable parses them and getEntries
 * returns null until it has.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

public class ListHolder extends AbstractLookupTable {
    private LookupPartList<SubtableReader> entries;

    public ListHolder(GlyphNode parent, long offset, long holderOffset, long tableLength) {
        super(parent, offset, holderOffset, tableLength);
    }

    public final LookupPartList<SubtableReader> getEntries() {
        return entries;
    }

    @Override
    public void readSubtable(int offset, FontStreamReader reader) {
        // The list is placed at the table offset plus the masked 16-bit argument, with the sum
        // kept within 32 bits.
        entries = TableBase2.readTable(new LookupPartList<SubtableReader>(SubtableReader.class,
                (getTableOffset() & 0xffffffffL) + (offset & 0xffff) & 0xffffffffL), reader);
    }
}
