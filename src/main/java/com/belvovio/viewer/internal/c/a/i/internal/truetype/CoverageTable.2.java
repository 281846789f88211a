/*
 * Parses a lookup subtable at its offset: a format word, a range count, a run of 16-bit glyph IDs
 * and then the from/to range records, which are validated against the format once read. Glyph IDs
 * and ranges are then served by index, or the IDs as an int array.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

class CoverageTable extends LookupSubtableBase {
    private int format;

    public int getRangeCount() {
        return ranges.size();
    }
    private ObjectList<RangeRecord> ranges = new ObjectList<RangeRecord>();

    public RangeRecord getRange(int index) {
        return ranges.get_Item(index);
    }
    public int getGlyphCount() {
        return glyphIds.size();
    }
    private ObjectList<Integer> glyphIds = new ObjectList<Integer>();

    /**
     * Builds a new array on each call, so callers may change it without touching the stored list.
     */
    public int[] getGlyphIds() {
        int[] array = new int[glyphIds.size()];
        for (int i = 0; i < glyphIds.size(); i++) {
            array[i] = (int) glyphIds.get_Item(i);
        }
        return array;
    }

    @Override
    void read(BinaryReader reader) {
        reader.seek(TypeHelper.toLong(offset, 10));
        format = TypeHelper.toCount(reader.readUInt16(), 8);
        int rangeCount = TypeHelper.toCount(reader.readUInt16(), 8);
        // The number of glyph IDs read is format minus one, so format 1 reads none and format 3
        // reads two before the ranges.
        for (int i = 0; i < format - 1; i++) {
            glyphIds.addItem((int) reader.readUInt16());
        }
        for (int i = 0; i < rangeCount; i++) {
            int from = (int) reader.readUInt16();
            int to = (int) reader.readUInt16();
            ranges.add(new RangeRecord(from, to));
        }
        validateSequenceIndices(ranges, format);
    }

    public int getFormat() {
        return format;
    }

    public int getGlyphId(int index) {
        return glyphIds.get_Item(index);
    }

    CoverageTable createInstance() {
        return new CoverageTable();
    }

    @Override
    LookupSubtableBase duplicate() {
        return createInstance();
    }

}
