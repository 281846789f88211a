/*
 * Maps glyph ids to coverage indices, loading either of two table layouts through readers it
 * registers with its base class. Format 1 is a plain list of glyphs numbered by position. Format 2
 * is a list of glyph ranges, each giving the coverage index of its first glyph. Lookups then use
 * the map filled by addGlyphIndex.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

public class CoverageTable extends AbstractGlyphTable {
    public CoverageTable(long offset, long size) {
        super(offset, size, "Coverage");
        this.registerFormats();
    }

    public CoverageTable(long offset) {
        super(offset, "Coverage");
        this.registerFormats();
    }

    public final boolean contains(FontObject glyphId) {
        return this.glyphIndexMap.containsKey(glyphId);
    }

    public final int getIndex(FontObject glyphId) {
        return this.getGlyphIndex(glyphId);
    }

    public final int getCoverageCount() {
        return this.glyphIndexMap.getKeys().size();
    }

    /**
     * Both constructors call this so that either layout can be read; each reader forwards to the
     * matching private loader.
     */
    private void registerFormats() {
        this.setFormat1Reader(new Format1Reader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Fonts.TTF.Advanced_Typographic_Tables.TTFCoverageTable.LoadFormat1(Aspose.Fonts.TTF.Internals.Parsing.TTFFileReader)";
            }

            @Override
            public void read(FontStreamReader reader) {
                CoverageTable.this.readFormat1(reader);
            }
        });
        this.setFormat2Reader(new Format2Reader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Fonts.TTF.Advanced_Typographic_Tables.TTFCoverageTable.LoadFormat2(Aspose.Fonts.TTF.Internals.Parsing.TTFFileReader)";
            }

            @Override
            public void read(FontStreamReader reader) {
                CoverageTable.this.readFormat2(reader);
            }
        });
    }

    private void readFormat1(FontStreamReader reader) {
        int count = reader.readUnsignedShort() & 0xFFFF;

        for(int i = 0; i < count; ++i) {
            int id = reader.readUnsignedShort();
            this.addGlyphIndex(new GlyphId(id & '\uffff'), i);
        }

    }

    private void readFormat2(FontStreamReader reader) {
        int rangesCount = reader.readUnsignedShort() & 0xFFFF;

        for(int i = 0; i < rangesCount; ++i) {
            int startId = reader.readUnsignedShort() & 0xFFFF;
            int endId = reader.readUnsignedShort() & 0xFFFF;
            int startCoverageIndex = reader.readUnsignedShort() & 0xFFFF;

            // The end id is inclusive: a range from 10 to 12 with start index 5 maps 10, 11 and 12
            // to 5, 6 and 7. An end below the start adds nothing.
            for(int id = startId; id < endId + 1; ++id) {
                this.addGlyphIndex(new GlyphId(id), startCoverageIndex + id - startId);
            }
        }

    }
}
