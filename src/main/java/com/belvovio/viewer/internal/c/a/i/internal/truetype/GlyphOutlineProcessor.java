/*
 * Builds the glyph index table of a converted font from the source font dictionary held in
 * factory. When the source has no usable outlines, it fails on a font with a CFF2 table and
 * otherwise falls back to a single glyph. When outlines exist, it adds a fallback glyph and then
 * every glyph of the source's charstring data.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

class GlyphOutlineProcessor extends TtfFontConverter {
    /**
     * Set when the source font data has an alternate table.
     */
    private boolean hasAltTable = false;
    private int fallbackGlyphId;

    public GlyphOutlineProcessor(Font2 factory) {
        super(factory);
    }

    /**
     * Returns the number of glyphs placed in result: 1 in either fallback path, otherwise 1 plus
     * what addGlyphs reports. Defaults are applied to result before any check, so every path
     * starts from the same state.
     */
    @Override
    protected int buildGlyphIndexTable(FontDictionary result) {
        FontDictionary src = TypeHelper.as(factory, FontDictionary.class);
        applyDefaults(result);
        if (src.getFontData() == null ||
                src.getFontData().getGlyphTable() == null ||
                src.getGlyphCount() == 0) {
            // A CFF2 table is the only case that throws; other fonts without outlines drop to one
            // glyph.
            if (src.getFontData() != null && hasCff2Table(src)) {
                throw new StartNode(StringHelper.format(
                        "Glyph outlines in source font are placed in {0} table. " +
                                "This table is not supported in current verison of {1} library",
                        new Object[]{"CFF2", ConditionalOperand.LIBRARY_NAME}));
            }
            addFallbackCmapEntry(result);
            singleGlyphMode = true;
            return 1;
        }
        ChartCategoryData type0 = TypeHelper.as(src.getGlyphData(), ChartCategoryData.class);
        if (type0 == null ||
                type0.getData() == null ||
                type0.getData().getCharStrings() == null ||
                type0.getData().getCharStrings().getCount()
                        == 0) {
            addFallbackCmapEntry(result);
            singleGlyphMode = true;
            return 1;
        }
        type0.load();
        int count = 0;
        // The fallback glyph is built from glyph number 0 and added before the source glyphs, and
        // code 65535 is mapped to it.
        fallbackGlyphId = result.addGlyph(createGlyph(new PdfNumber(0L), result));
        result.getFontData().getCodeMap().map(65535L, fallbackGlyphId);
        count++;
        if (src.getFontData().getAlternateTable() != null) {
            hasAltTable = true;
        }
        return count + result.addGlyphs(type0);
    }

    /**
     * Linear scan of the table tags, using an exact, case-sensitive match.
     */
    private static boolean hasCff2Table(FontDictionary src) {
        for (FontTable3 tbl : src.getFontData().getTables()) {
            if ("CFF2".equals(tbl.getTag())) {
                return true;
            }
        }
        return false;
    }
}
