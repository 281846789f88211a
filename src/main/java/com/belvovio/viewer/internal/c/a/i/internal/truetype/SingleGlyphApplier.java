/*
 * Performs alternate substitution at one position: it replaces the glyph with the first value of
 * its alternate set and steps past it.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

class SingleGlyphApplier implements Settings3 {
    private AlternateSubstitutionSubtable alternateTable;

    SingleGlyphApplier(AlternateSubstitutionSubtable subtable) {
        this.alternateTable = subtable;
    }

    @Override
    public boolean apply(GlyphRun run, int[] glyphIndex) {
        final int index = this.alternateTable.getCoverage().indexOf(run.getGlyph(glyphIndex[0]).getPrimaryKey());
        // A glyph outside coverage, or one whose alternate set is empty, leaves both the run and
        // glyphIndex unchanged.
        if (index == -1) {
            return false;
        }

        if (alternateTable.getAlternateSets().get_Item(index).size() < 1) {
            return false;
        }

        // For coverage index 2, the first entry of the third alternate set becomes the new glyph.
        final PdfNumber alternate = new PdfNumber(TypeHelper.castToUInt16(alternateTable.getAlternateSets().get_Item(index).get_Item(0), 8));
        run.getGlyphs().set_Item(glyphIndex[0], new PathData2(alternate));
        ++glyphIndex[0];
        return true;
    }
}
