/*
 * Reads a coverage table and, for each covered glyph ID, records its coverage index through
 * addGlyph. Both constructors register the same two format handlers with FormattedTable, which
 * picks one and calls it. Format 1 lists glyphs one by one, and format 2 lists glyph ranges.
 * getGlyphCount then reports the size of the recorded key collection.
 */
package com.belvovio.viewer.internal.font.opentype.layout;

import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader;
import com.belvovio.viewer.internal.render.model.NumericGlyphCode;

public class CoverageTable extends FormattedTable {
    CoverageTable(long parentOffset, long offset) {
        super(parentOffset, offset);
        registerLoaders();
    }

    /**
     * This constructor takes a single offset instead of a parent offset plus a relative offset;
     * the value goes to FormattedTable as given.
     */
    CoverageTable(long offset) {
        super(offset);

        registerLoaders();
    }

    @Override
    protected String getTableName() {
        return "Coverage";
    }

    /**
     * Returns the size of the key collection of glyphIds, which the loaders fill through addGlyph.
     */
    public final int getGlyphCount() {
        return glyphIds.getKeys().size();
    }

    private void registerLoaders() {
        setFormat1Handler(new Format1Handler() {
            @Override
            public String getDelegateId() {
                return "Aspose.Fonts.TTF.AdvancedTypographicTables.TTFCoverageTable.LoadFormat1(Aspose.Fonts.TTF.Internals.Parsing.TTFFileReader)";
            }

            @Override
            public void read(BinaryReader input) {
                loadFormat1(input);
            }
        });

        setFormat2Handler(new Format2Handler() {
            @Override
            public String getDelegateId() {
                return "Aspose.Fonts.TTF.AdvancedTypographicTables.TTFCoverageTable.LoadFormat2(Aspose.Fonts.TTF.Internals.Parsing.TTFFileReader)";
            }

            @Override
            public void read(BinaryReader input) {
                loadFormat2(input);
            }
        });
    }

    private void loadFormat1(BinaryReader input) {
        int glyphCount = input.readUnsignedShort() & '\uffff';

        for (int i = 0; i < glyphCount; ++i) {
            // A glyph's position in the list is its coverage index, so the third glyph listed gets
            // index 2.
            int glyphCode = input.readUnsignedShort();
            this.addGlyph(new NumericGlyphCode(glyphCode & '\uffff'), i);
        }

    }

    private void loadFormat2(BinaryReader input) {
        int rangeCount = input.readUnsignedShort() & '\uffff';
        int coverageIndex = 0;

        for (int i = 0; i < rangeCount; ++i) {
            int startGlyphID = input.readUnsignedShort() & '\uffff';
            int endGlyphID = input.readUnsignedShort() & '\uffff';
            int startCoverageIndex = input.readUnsignedShort() & '\uffff';
            // Each range restarts numbering at its own startCoverageIndex instead of continuing
            // from the previous range.
            coverageIndex = startCoverageIndex;

            // Indices rise by one per glyph across the inclusive range, so glyphs 20..22 with
            // start index 5 get indices 5, 6 and 7.
            for (int gl = startGlyphID; gl < endGlyphID + 1; ++gl) {
                this.addGlyph(new NumericGlyphCode(gl), coverageIndex++);
            }
        }
    }
}
