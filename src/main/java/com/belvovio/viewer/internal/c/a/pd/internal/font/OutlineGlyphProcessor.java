/*
 * Chooses how glyphs are remapped when a converted TrueType font is built. prepareGlyphs always
 * runs first. A source with glyph data and a non-empty table set is validated, its glyph count is
 * stored in name record entry 65535 and the subset is remapped. A source without glyph data that
 * holds a CFF2 table throws FontException, and every other case falls back to FontHinter and sets
 * hintingApplied.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class OutlineGlyphProcessor extends TtfFontConverter
{
    private boolean usesCff2Outlines = false;
    private int glyphCount;

    public OutlineGlyphProcessor(FontProgram font) {
        super(font);
    }

    @Override
    protected int remapGlyphs(TrueTypeFont ttf) {
        // sourceFont must be a TrueTypeFont here, since sourceTtf is used without a null check.
        TrueTypeFont sourceTtf = TypeHelper.as(this.sourceFont, TrueTypeFont.class);

        this.prepareGlyphs(ttf);

        if (sourceTtf.getFont() != null && sourceTtf.getFont().getGlyphCount() != null && sourceTtf.getGlyphTotal() != 0) {
            TrueTypeFont2 ttf2 = TypeHelper.as(sourceTtf.getSource(), TrueTypeFont2.class);

            // Hinting is the fallback when the source is not a TrueTypeFont2 or has no table
            // entries to validate.
            boolean isHintingRequired = false;
            if (ttf2 == null) {
                isHintingRequired = true;
            } else {
                if (ttf2.getTableSet() == null || ttf2.getTableSet().getEntries() == null || ttf2.getTableSet().getEntries().getCount() == 0) {
                    isHintingRequired = true;
                }
            }

            if (isHintingRequired) {
                FontHinter.applyHinting(ttf);
                this.hintingApplied = true;
                // Hinting paths return 1; the validated path returns 1 plus the remapSubset
                // result.
                return 1;
            } else {
                ttf2.validate();
                int result = 0;
                // countGlyphs starts from a counter holding 0, and computeGlyphIndex turns its
                // result into the stored glyph count.
                this.glyphCount = ttf.computeGlyphIndex(this.countGlyphs(new LongObject(0L), ttf));
                ttf.getFont().getNameRecord().setEntry(65535L, this.glyphCount);
                ++result;
                // The flag is set whenever the source reports a style count, even a zero one.
                if (sourceTtf.getFont().getStyleCount() != null) {
                    this.usesCff2Outlines = true;
                }

                return result + ttf.remapSubset(this.subset);
            }
        } else {
            // CFF2 outlines are rejected only when the source lacks glyph data; otherwise the font
            // is hinted.
            if (sourceTtf.getFont() != null && createGlyphMap(sourceTtf)) {
                throw new FontException(StringHelper.format("Glyph outlines in source font are placed in {0} table. This table is not supported in current verison of {1} library", new Object[]{"CFF2", ProductInfo.productName}));
            } else {
                FontHinter.applyHinting(ttf);
                this.hintingApplied = true;
                return 1;
            }
        }
    }

    // Tells whether the font contains a CFF2 table.
    private static boolean createGlyphMap(TrueTypeFont ttf) {
        TrueTypeTable[] tables = ttf.getFont().getTables();

        for (TrueTypeTable table : tables) {
            // Tags are compared case-sensitively, and the first match ends the scan.
            if ("CFF2".equals(table.getTag())) {
                return true;
            }
        }

        return false;
    }
}
