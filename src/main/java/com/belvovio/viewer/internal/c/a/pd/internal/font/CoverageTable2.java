/*
 * Builds a map from glyph ID to coverage index out of a Coverage table in the font data. Both
 * constructors call initReaders, so the base class read, after reading the format number, passes
 * the reader to readFormat1 or readFormat2. Format 1 lists single glyphs and format 2 lists ranges
 * of consecutive glyphs. Each entry goes through addEntry, so a glyph listed twice raises
 * DuplicateGlyphException unless duplicates are set to be ignored.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;

class CoverageTable2 extends GlyphIndexTable {
    CoverageTable2(long dataOffset, long length) {
        super(dataOffset, length, "Coverage");
        initReaders();
    }

    CoverageTable2(long dataOffset) {
        super(dataOffset, "Coverage");
        initReaders();
    }

    public int getFormat() {
        return format;
    }

    @Override
    protected String getTableName() {
        return "Coverage";
    }

    public boolean containsGlyph(Paint2 glyph) {
        return indexMap.containsKey(glyph);
    }

    /**
     * Returns -1 when the glyph is not in the table.
     */
    public int getCoverageIndex(Paint2 glyph) {
        return getValue(glyph);
    }

    public int getCount() {
        return indexMap.size();
    }

    private void initReaders() {
        setFormat1Reader(new Format1Reader() {

            @Override
            public void read(FontDataReader reader) {
                CoverageTable2.this.readFormat1(reader);
            }
        });

        setFormat2Reader(new Format2Reader() {

            @Override
            public void read(FontDataReader reader) {
                CoverageTable2.this.readFormat2(reader);
            }
        });
    }

    private void readFormat1(FontDataReader reader) {
        // Read glyphs count
        int glyphCount = TypeHelper.toInt32(reader.readUInt16(), 8);
        // A glyph's coverage index is its position in the list, so the first listed glyph gets 0.
        for (int index = 0; index < glyphCount; index++) {
            int glyphID = reader.readUInt16();
            addEntry(new LongObject(TypeHelper.toInt32(Integer.valueOf(glyphID), 8)), index);
        }
    }

    private void readFormat2(FontDataReader reader) {
        // Read range count
        int rangeCount = TypeHelper.toInt32(reader.readUInt16(), 8);
        for (int index = 0; index < rangeCount; index++) {
            long startGlyphID = TypeHelper.toInt32(reader.readUInt16(), 8);
            long endGlyphID = TypeHelper.toInt32(reader.readUInt16(), 8);
            long startCoverageIndex = TypeHelper.toInt32(reader.readUInt16(), 8);

            // Add entry for each glyph from the range into internal map.
            for (long glyphID = startGlyphID; glyphID < endGlyphID + 1; glyphID++) {
                addEntry(new LongObject(glyphID), (int) (startCoverageIndex + glyphID - startGlyphID));
            }
        }
    }
}
