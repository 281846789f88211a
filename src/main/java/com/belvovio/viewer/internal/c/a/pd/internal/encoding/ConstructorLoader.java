/*
 * Picks the glyph lookup strategy for a handler's TrueType font by running the checks in order and
 * returning the first that applies.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.encoding;

import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.Operators;

class ConstructorLoader {

    public static List2 createHandler(EncodingFontHandler encodingFontHandler) {
        if (Operators.as(encodingFontHandler.getFontBase().getFontInfo(), TrueTypeFont.class).getTables().getCmap().getSubtables(3, 1).length != 0) {
            return new FontGlyphResolver(encodingFontHandler);
        }
        // With no font encoding, or with flag bit 4 clear, the name-based SubjectBlock lookup is
        // used.
        if (encodingFontHandler.getFontBase().getFontEncoding() == null || (encodingFontHandler.getFontBase().getFontEncoding().getFlags() & 4) == 0) {
            return new SubjectBlock(encodingFontHandler);
        }
        TrueTypeGlyphMapper trueTypeGlyphMapper = new TrueTypeGlyphMapper(encodingFontHandler);
        // The cmap-based mapper is kept only when a cmap table exists; otherwise DecoyBlock, which
        // scans every cmap record, is the last resort.
        if (trueTypeGlyphMapper.hasCmapTable()) {
            return trueTypeGlyphMapper;
        }
        return new DecoyBlock(encodingFontHandler);
    }

}
