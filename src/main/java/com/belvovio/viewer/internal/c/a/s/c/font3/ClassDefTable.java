/*
 * Loads a glyph class definition table in either of its two layouts and maps glyphs to class
 * numbers. Each format reader is handed to the base class as a callback that fills its entries.
 * Glyphs with no entry get class 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

public class ClassDefTable extends AbstractGlyphTable {
    public ClassDefTable(long ofs, long len) {
        super(ofs, len, "ClassDef");
        setFormat1Reader(new Format1Reader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Fonts.TTF.Advanced_Typographic_Tables.TTFClassDefTable.LoadFormat1(Aspose.Fonts.TTF.Internals.Parsing.TTFFileReader)";
            }

            @Override
            public void read(FontStreamReader reader) {
                ClassDefTable.this.loadFormat1(reader);
            }
        });
        setFormat2Reader(new Format2Reader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Fonts.TTF.Advanced_Typographic_Tables.TTFClassDefTable.LoadFormat2(Aspose.Fonts.TTF.Internals.Parsing.TTFFileReader)";
            }

            @Override
            public void read(FontStreamReader reader) {
                ClassDefTable.this.loadFormat2(reader);
            }
        });
    }

    /**
     * findValue signals a missing glyph with -1, which becomes the default class 0.
     */
    public final int getClassValue(FontObject item) {
        int i = findValue(item);
        return i == -1 ? 0 : i;
    }

    /**
     * Format 1 reads a start glyph and a count, then one class per consecutive glyph: start 10
     * with count 3 assigns classes to glyphs 10, 11 and 12, and ids wrap within 16 bits.
     */
    private void loadFormat1(FontStreamReader reader) {
        int startGlyphId = reader.readUnsignedShort();
        int count = reader.readUnsignedShort() & '\uffff';

        for (int i = 0; i < count; ++i) {
            int gid = (startGlyphId & '\uffff') + i & '\uffff';
            int classId = (reader.readUnsignedShort() & '\uffff');
            addEntry(new GlyphId(gid & '\uffff'), classId);
        }

    }

    private void loadFormat2(FontStreamReader reader) {
        int classRangeCount = reader.readUnsignedShort() & '\uffff';

        for (int i = 0; i < classRangeCount; ++i) {
            int startGlyphId = reader.readUnsignedShort() & '\uffff';
            int endGlyphId = reader.readUnsignedShort() & '\uffff';
            int classId = (reader.readUnsignedShort() & '\uffff');

            // Ranges include their end glyph, so 5 to 7 adds three glyphs, and an end below the
            // start adds none.
            for (int gid = startGlyphId; gid < endGlyphId + 1; ++gid) {
                addEntry(new GlyphId(gid), classId);
            }
        }

    }
}
