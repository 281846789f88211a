/*
 * Reads a mark glyph sets table: a format word that must be 1, a set count, then one 32-bit offset
 * per set relative to the table's start. All offsets are collected before any set is read, because
 * each MarkGlyphSet is then read through readSubtable on the same reader. getGlyphSets hands the
 * parsed sets back as an array.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.core.drawing.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * Mark glyph sets table
 */
class MarkGlyphSetsTable extends FontTable {
    /**
     * Mark glyph set count.
     */
    private int glyphSetCount;

    /**
     * Gets mark glyph set count.
     *
     * @return Mark glyph set count.
     */
    public int getGlyphSetCount() {
        return glyphSetCount;
    }

    /**
     * Mark glyph sets.
     */
    private ObjectList<MarkGlyphSet> glyphSets = new ObjectList<MarkGlyphSet>();

    /**
     * Gets the mark glyph sets.
     *
     * @return Array of mark glyph sets.
     */
    public MarkGlyphSet[] getGlyphSets() {
        return glyphSets.toArray(new MarkGlyphSet[0]);
    }

    /**
     * Initializes new instance of MarkGlyphSets table reader
     */
    MarkGlyphSetsTable(long offset, long length) {
        super(offset, length);
    }

    @Override
    void read(BinaryReader input) {
        BinaryReader reader = input;
        input.seek(TypeHelper.castToInt64(Long.valueOf(offset), 10));

        int format = TypeHelper.castToInt32(Integer.valueOf(reader.readUInt16()), 8);
        // Any other format stops parsing with FontParseException before the count is read, so no
        // sets are added.
        if (format != 1) {
            throw new FontParseException(StringHelper
                    .format("Incorrect format idenrifier = {0} for MarkGlyphSets table", new Object[]{TypeHelper.intToString(format)}));
        }
        glyphSetCount = TypeHelper.castToInt32(Integer.valueOf(reader.readUInt16()), 8);

        ObjectList<Long> offsets = new ObjectList<Long>();

        // The count was read as an unsigned 16-bit value, so it runs from 0 to 65535; with 0, both
        // loops are skipped and the set list stays empty.
        for (int i = 0; i < glyphSetCount; i++) {
            offsets.addItem(TypeHelper.castToUInt64(Long.valueOf(reader.readUInt32()), 10));
        }

        // Each set sits at the table offset plus its own offset: with offset 200 and a relative
        // offset of 16, the set is read at 216. A relative offset of zero makes readSubtable
        // throw.
        for (int i = 0; i < glyphSetCount; i++) {
            glyphSets
                    .addItem(readSubtable(new MarkGlyphSet(offset + TypeHelper.castToInt64(offsets.get_Item(i), 12)), input));
        }
    }

    @Override
    void readExtended(BinaryReader reader, LayoutTable lookupTable) {
        throw new NotImplementedException();
    }
}
