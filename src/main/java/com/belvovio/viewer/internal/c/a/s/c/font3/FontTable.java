package com.belvovio.viewer.internal.c.a.s.c.font3;

/**
 * Holds the ChainedLookupReader parts of a lookup-style table; readSubtable parses them and
 * getEntries returns null until it has.
 */
public class FontTable extends AbstractLookupTable {
    private LookupPartList<ChainedLookupReader> entries;

    public FontTable(GlyphNode parent, long offset, long holderOffset, long tableLength) {
        super(parent, offset, holderOffset, tableLength);
    }

    public final LookupPartList<ChainedLookupReader> getEntries() {
        return entries;
    }

    @Override
    public void readSubtable(int offset, FontStreamReader reader) {
        // The list sits at the table offset plus the 16-bit argument: offset 500 and argument 0x10
        // place it at 516.
        entries = TableBase2.readTable(new LookupPartList<ChainedLookupReader>(ChainedLookupReader.class,
                (getTableOffset() & 0xffffffffL) + (offset & 0xffff) & 0xffffffffL), reader);
    }
}
