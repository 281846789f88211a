/*
 * Adjusts a font file's cmap subtable during glyph substitution and acts only on format 4
 * subtables.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fontrepair;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts.GlyphSubstitution;
import com.belvovio.viewer.internal.c.a.pd.internal.font.CmapFormat4;
import com.belvovio.viewer.internal.c.a.pd.internal.font.CmapSubtable;
import com.belvovio.viewer.internal.c.a.pd.internal.font.CmapSubtableHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.font.CmapTable;
import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFontFile;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfa.TextRun;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutil.TypeHelper;

class ToUnicodeSubsetOperator extends GlyphSubstitution {
    public ToUnicodeSubsetOperator(TextRun pcTable, String fontName)
    {
        super(pcTable, fontName);
    }

    @Override
    protected void applyAlternates(TrueTypeFontFile pdTrueTypeFont, CmapTable.CmapRecord[] cmapRecords, CmapSubtable cmapSubTable)
    {
        // Only format 4 subtables are handled
        if (!TypeHelper.isInstance(cmapSubTable, CmapFormat4.class))
            return;
        // Normalized before either branch, so copyGlyphs and remapGlyphs both receive the subtable
        // in normalized form.
        CmapSubtableHelper.normalize(cmapSubTable);
        CmapSubtable ms = findTableBySelector(pdTrueTypeFont, (short)2);
        // When findTableBySelector returns a subtable for selector 2, that subtable and the format
        // 4 one both go to copyGlyphs. Otherwise the subtable is remapped against the font's cmap
        // records.
        if (ms != null)
        {
            copyGlyphs(cmapSubTable, ms);
        }
        else
        {
            remapGlyphs(pdTrueTypeFont, cmapSubTable, cmapRecords);
        }
    }
}
