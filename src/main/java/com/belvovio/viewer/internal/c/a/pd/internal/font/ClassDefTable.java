package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;

import java.util.Collection;
import java.util.Set;

/**
 * Maps glyph ids to glyph class values.
 */
class ClassDefTable extends GlyphIndexTable {
    /**
     * Create glyph class definitions table reader.
     *
     * @param dataOffset Table data offset.
     */
    ClassDefTable(long dataOffset, long length) {
        super(dataOffset, length, "ClassDef");

        setFormat1Reader(new Format1Reader() {

            /**
             * Reads format 1 table.
             *
             * @param reader Font data reader.
             */
            @Override
            public void read(FontDataReader reader) {
                ClassDefTable.this.readFormat1(reader);
            }
        });

        setFormat2Reader(new Format2Reader() {

            /**
             * Reads format 2 table.
             *
             * @param reader Font data reader.
             */
            @Override
            public void read(FontDataReader reader) {
                ClassDefTable.this.readFormat2(reader);
            }
        });
    }

    /**
     * Gets tables format.
     *
     * @return format value.
     */
    public int getFormat() {
        return format;
    }

    /**
     * Gets the table name.
     *
     * @return table name.
     */
    @Override
    protected String getTableName() {
        return "ClassDef";
    }

    /**
     * Get value indicating whether the table contains a given glyph.
     *
     * @param glyph the glyph.
     * @return true if contains glyph.
     */
    public boolean containsGlyph(Paint2 glyph) {
        return indexMap.containsKey(glyph);
    }

    /**
     * Get value indicating whether the table contains a given class.
     *
     * @param value the class value.
     * @return true if contains class.
     */
    public boolean containsClass(int value) {
        // containsValue scans every entry, so this is linear in table size.
        return indexMap.containsValue(TypeHelper.toInt32(value, 8));
    }

    /**
     * Gets the class value of a given glyph.
     *
     * @param glyph the glyph id.
     * @return the class value.
     */
    public int getClassValue(Paint2 glyph) {
        // A glyph absent from the table is class 0, so the -1 not-found marker is never returned.
        int classValue = getValue(glyph);
        if (classValue == -1) {
            classValue = 0;
        }
        return classValue;
    }

    /**
     * Gets the glyphs represented in the table.
     *
     * @return Collection of glyph ids.
     */
    public Set<Paint2> getGlyphs() {
        // Both collections are live views of the map, not copies.
        return indexMap.keySet();
    }

    /**
     * Gets a collection of class values represented in the table.
     *
     * @return Collection of class values.
     */
    public Collection<Integer> getClassValues() {
        return indexMap.values();
    }

    /**
     * Reads format 1 table.
     *
     * @param reader Font data reader.
     */
    private void readFormat1(FontDataReader reader) {
        // Read format data

        // Start glyph id
        int startGlyph = reader.readUInt16();

        // Number of glyphs in table.
        int numGlyphs = TypeHelper.toInt32(reader.readUInt16(), 8);

        for (int index = 0; index < numGlyphs; index++) {
            // Format 1 covers consecutive glyphs from startGlyph. For example, start 10 with 3
            // entries gives glyphs 10, 11 and 12.
            int glyphIndex = TypeHelper.toCount(Integer.valueOf(TypeHelper.toInt32(Integer.valueOf(startGlyph), 8) + index), 9);
            int glyphClass = TypeHelper.toInt32(reader.readUInt16(), 8);

            // Add entry for each glyph into internal map.
            Paint2 glyphID = new LongObject(TypeHelper.toInt32(Integer.valueOf(glyphIndex), 8));
            addEntry(glyphID, glyphClass);
        }
    }

    /**
     * Reads format 2 table.
     *
     * @param reader Font data reader.
     */
    private void readFormat2(FontDataReader reader) {
        // Read format data

        // Range entry count
        int rangeCount = TypeHelper.toInt32(reader.readUInt16(), 8);

        for (int index = 0; index < rangeCount; index++) {
            // Longs keep rangeEnd + 1 from overflowing. Ranges are inclusive: 5..7 adds glyphs 5,
            // 6 and 7. An end below the start adds nothing.
            long rangeStart = TypeHelper.toInt32(reader.readUInt16(), 8);
            long rangeEnd = TypeHelper.toInt32(reader.readUInt16(), 8);
            long rangeClass = TypeHelper.toInt32(reader.readUInt16(), 8);

            // Add entry for each glyph from the range into internal map.
            for (long glyphIndex = rangeStart; glyphIndex < rangeEnd + 1; glyphIndex++) {
                Paint2 glyphID = new LongObject(glyphIndex);
                addEntry(glyphID, (int) rangeClass);
            }
        }
    }
}
