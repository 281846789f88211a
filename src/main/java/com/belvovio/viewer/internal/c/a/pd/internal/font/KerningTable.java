/*
 * Holds kerning pairs read from the binary table in a FontMetrics2 built over the directory's
 * glyphs. readContent walks the subtables, stores each format-0 pair through setKerning and moves
 * past other formats using their stated length. getChecksum loads the table before returning the
 * pairs. copyFrom replaces this table's kerning map with a nested copy of another kern table's
 * map, making new inner dictionaries.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import java.util.Iterator;

class KerningTable extends com.belvovio.viewer.internal.c.a.pd.internal.font.FontTable {
    /**
     * Null after the offset-based constructor until readContent runs; the font-based constructor
     * creates an empty one.
     */
    private com.belvovio.viewer.internal.c.a.pd.internal.font.FontMetrics2 kerningPairs;
    static final String tagName = "kern";
    static final String tagValue = "kern";

    KerningTable(final com.belvovio.viewer.internal.c.a.pd.internal.font.PathNode parent, final long offset, final long length, final long checksum) {
        super(parent, offset, length, checksum);
    }

    KerningTable(final com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont3 font, final com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFile2 tt) {
        super(font, tt);
        this.kerningPairs = new com.belvovio.viewer.internal.c.a.pd.internal.font.FontMetrics2(this.getDirectory().getGlyphs());
    }

    public static String getTag() {
        return "kern";
    }

    public com.belvovio.viewer.internal.c.a.pd.internal.font.FontMetrics2 getChecksum() {
        this.load();
        return this.kerningPairs;
    }

    @Override
    void parseContent(final com.belvovio.viewer.internal.c.a.pd.internal.font.FontDataReader reader) {
        super.parseContent(reader);
    }

    @Override
    void readContent(final com.belvovio.viewer.internal.c.a.pd.internal.font.FontDataReader reader) {
        super.readContent(reader);
        this.kerningPairs = new com.belvovio.viewer.internal.c.a.pd.internal.font.FontMetrics2(this.getDirectory().getGlyphs());
        // Header: a version and a subtable count, 4 bytes in all, which is why subtablePos starts
        // at offset plus 4.
        reader.seek(this.getOffset() & 0xFFFFFFFFL);
        final int version = reader.readUInt16();
        final int numTables = reader.readUInt16() & 0xFFFF;
        long subtablePos = (this.getOffset() & 0xFFFFFFFFL) + 4;
        // subtablePos tracks the start of the next subtable, and only the non-format-0 branch
        // seeks to it.
        for (int i = 0; i < numTables; ++i) {
            final int subtableVersion = reader.readUInt16();
            final int subtableLength = reader.readUInt16();
            // The high byte of the coverage field holds the subtable format
            final int subtableCoverage = (reader.readUInt16() & 0xFFFF & 0xFF00) >> 8;
            if (subtableCoverage == 0) {
                final int numerPairs = reader.readUInt16() & 0xFFFF;
                final int searchRange = reader.readUInt16();
                final int entrySelector = reader.readUInt16();
                final int rangeShift = reader.readUInt16();
                // Each pair is a left glyph id, a right glyph id and a signed value; pairs read
                // later for the same ids go through setKerning again.
                for (int j = 0; j < numerPairs; ++j) {
                    final int left = reader.readUInt16() & 0xFFFF;
                    final int right = reader.readUInt16() & 0xFFFF;
                    final short value = reader.readShort();
                    this.kerningPairs.setKerning(new com.belvovio.viewer.internal.c.a.pd.internal.font.GlyphId(left), new com.belvovio.viewer.internal.c.a.pd.internal.font.GlyphId(right), value);
                }
                // A 6-byte subtable header plus an 8-byte pair header make 14, and each pair adds
                // 6 bytes; 10 pairs advance subtablePos by 74. The reader already sits at that
                // point, so no seek is made here.
                subtablePos += 14 + 6L * numerPairs;
            } else {
                // Moves past the subtable by its stated length, read unsigned: a 40-byte subtable
                // starting at offset plus 4 sends the reader to offset plus 44.
                subtablePos += subtableLength & 0xFFFF;
                reader.seek(subtablePos);
            }
        }
    }

    @Override
    void copyFrom(final com.belvovio.viewer.internal.c.a.pd.internal.font.FontTable table) {
        // A null source is ignored and leaves the kerning map unchanged.
        if (table == null) {
            return;
        }
        final KerningTable kerningTable = com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.tryCast(table, KerningTable.class);
        if (kerningTable == null) {
            throw new com.belvovio.viewer.internal.c.a.pd.internal.font.FontException2("Incorrect table  passed to copy in 'kern table");
        }
        // Uses this table's kerningPairs directly, so it must exist already, either from the
        // font-based constructor or from loading.
        final com.belvovio.viewer.internal.c.a.pd.internal.font.KerningMap destKerningMap = this.kerningPairs.kerningMap;
        // The source's getChecksum loads that table first, so an unread source still yields its
        // pairs.
        final com.belvovio.viewer.internal.c.a.pd.internal.font.KerningMap sourceKerningMap = kerningTable.getChecksum().kerningMap;
        // Clears first, so no pairs from this table's earlier map remain after the copy.
        destKerningMap.clear();
        final Iterator keyIterator = sourceKerningMap.getKeys().iterator();
        while (keyIterator.hasNext()) {
            final int key1 = (Integer) keyIterator.next();
            final Dictionary3 subTable = sourceKerningMap.getSubTable(key1);
            // A new inner dictionary is made for each left glyph, so later changes to the source's
            // inner maps do not reach this table; the stored values are added as they are.
            final Dictionary3 destSubTable = new Dictionary3<>();
            final Iterator subKeyIterator = subTable.getKeys().iterator();
            while (subKeyIterator.hasNext()) {
                final int key2 = (Integer) subKeyIterator.next();
                destSubTable.addItem(key2, subTable.get_Item(key2));
            }
            destKerningMap.addItem(key1, destSubTable);
        }
    }
}
