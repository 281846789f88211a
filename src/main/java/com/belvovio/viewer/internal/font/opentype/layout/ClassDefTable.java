/*
 * Maps glyph IDs to class values from a class definition table in either of two layouts. The
 * constructor registers one handler per format with FormattedTable, and each handler forwards to
 * the matching private loader; which handler runs is decided outside this class. Each loader calls
 * addGlyph once per glyph with its class value.
 */
package com.belvovio.viewer.internal.font.opentype.layout;

import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader;
import com.belvovio.viewer.internal.render.model.NumericGlyphCode;

public class ClassDefTable extends FormattedTable {
    ClassDefTable(final long offset, final long length) {
        super(offset, length);

        this.setFormat1Handler(new FormattedTable.Format1Handler() {
            @Override
            public String getDelegateId() {
                return "Aspose.Fonts.TTF.AdvancedTypographicTables.TTFClassDefTable.LoadFormat1(Aspose.Fonts.TTF.Internals.Parsing.TTFFileReader)";
            }

            @Override
            public void read(BinaryReader input) {
                ClassDefTable.this.loadFormat1(input);
            }
        });

        this.setFormat2Handler(new FormattedTable.Format2Handler() {
            @Override
            public String getDelegateId() {
                return "Aspose.Fonts.TTF.AdvancedTypographicTables.TTFClassDefTable.LoadFormat2(Aspose.Fonts.TTF.Internals.Parsing.TTFFileReader)";
            }

            @Override
            public void read(BinaryReader input) {
                ClassDefTable.this.loadFormat2(input);
            }
        });
    }

    @Override
    protected String getTableName() {
        return "ClassDef";
    }

    private void loadFormat1(BinaryReader input) {
        // Format 1 assigns classes to a run of consecutive glyphs starting at startGlyph, one
        // 16-bit class value per glyph in order.
        int startGlyph = input.readUnsignedShort();
        int glyphCount = input.readUnsignedShort() & '\uffff';

        for (int i = 0; i < glyphCount; ++i) {
            // The glyph ID wraps at 16 bits, so startGlyph 0xFFFE with i = 2 gives glyph 0.
            int glyphCode = (startGlyph & '\uffff') + i & '\uffff';
            int classValue = input.readUnsignedShort() & '\uffff';
            this.addGlyph(new NumericGlyphCode(glyphCode & '\uffff'), classValue);
        }

    }

    /**
     * Format 2 lists ranges, and every glyph from startGlyph to endGlyph inclusive gets the
     * range's class. A range 10..12 with class 3 adds glyphs 10, 11 and 12, each with class 3.
     */
    private void loadFormat2(BinaryReader input) {
        int numRanges = input.readUnsignedShort() & '\uffff';

        for (int i = 0; i < numRanges; ++i) {
            int startGlyph = input.readUnsignedShort() & '\uffff';
            int endGlyph = input.readUnsignedShort() & '\uffff';
            int classValue = input.readUnsignedShort() & '\uffff';

            // If endGlyph is below startGlyph the range adds nothing. endGlyph + 1 is computed as
            // an int, so a range ending at 0xFFFF still terminates.
            for (int gl = startGlyph; gl < endGlyph + 1; ++gl) {
                this.addGlyph(new NumericGlyphCode(gl), classValue);
            }
        }
    }
}
