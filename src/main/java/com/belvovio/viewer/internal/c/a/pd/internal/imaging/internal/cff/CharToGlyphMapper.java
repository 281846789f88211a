/*
 * Maps characters to glyph indices for font output. By default, each glyph first met through
 * getGlyphId gets the next compact index, which is kept in glyphIds, and charToGlyph caches the
 * result per character. In OpenType CFF or legacy mode, the constructor instead fills charToGlyph
 * from the cmap subtable with the font's own glyph ids. renderTo and getGlyphs pass these tables
 * to FontLoader, so lookups belong before either call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cmap.HighByteCmapSubtable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cmap.SegmentCmapSubtable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.AttributeMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.XrefTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class CharToGlyphMapper {

    private final XrefTable charToGlyph = new XrefTable();

    private final XrefTable glyphIds = new XrefTable();

    private final FontInfo font;

    private final boolean forceCmap;

    /**
     * Calling getGlyphId for U+FFFF first makes the glyph the cmap returns for it take compact
     * index 0, unless that glyph has zero width, in which case nothing is registered.
     */
    public CharToGlyphMapper(FontInfo font, boolean legacy, boolean forceCmap) {
        this.font = font;
        this.forceCmap = forceCmap;
        if (font.isOpenTypeCff() || legacy) {
            populateMapping();
        } else {
            getGlyphId('\uffff');
        }
    }

    public CharToGlyphMapper(FontInfo font, boolean legacy) {
        this(font, legacy, false);
    }

    /**
     * Stores an identity entry; since the next compact index is glyphIds.size(), each registered
     * id also raises that counter by one.
     */
    public final void registerGlyphId(int glyphId) {
        glyphIds.put(glyphId, glyphId);
    }

    public int getGlyphId(char c) {
        Object cached = charToGlyph.get(c);
        int intValue;
        if (cached != null) {
            // Values stored by populateMapping are the font's own glyph ids and come back
            // unchanged.
            intValue = TypeHelper.convert(cached, int.class).intValue();
        } else {
            PathGroup glyph = font.getCmap().getGlyphOrDefault(c);
            // Zero-width glyphs are skipped unless the character is in U+0300..U+036F or U+0900..U+0954.
            if (glyph.getWidth() == 0
                    && (c < 0x300
                    || c > 0x36F && c < 0x900
                    || c > 0x954)) {
                // The -1 result is not cached, so each later call for the same character runs the
                // cmap lookup again.
                return -1;
            }
            Object existing = glyphIds.get(glyph.getGlyphId());
            if (existing != null) {
                intValue = TypeHelper.convert(existing, int.class).intValue();
            } else {
                // Example: with glyphIds empty, 'A' on glyph 36 gets 0 and 'B' on glyph 37 gets 1;
                // any later character that also maps to glyph 36 reuses 0.
                intValue = glyphIds.size();
                glyphIds.put(glyph.getGlyphId(), intValue);
            }

            charToGlyph.put(c, intValue);
        }

        return intValue;
    }

    public void renderTo(Stream2 stream, boolean hinted) {
        renderTo(stream, hinted, false);
    }

    public void renderTo(Stream2 stream, boolean hinted, boolean fallback) {
        FontLoader loader = new FontLoader();
        if (font.isOpenTypeCff() && forceCmap) {
            loader.render(font, stream);
        } else {
            loader.render(font, charToGlyph, glyphIds, stream, hinted, fallback);
        }
    }

    public AttributeMap getGlyphs() {
        return new FontLoader().collect(font, glyphIds, font.getUnitsPerEm());
    }

    public XrefTable getGlyphIdMap() {
        // Returns the live table, not a copy, so changes made through it affect later getGlyphId
        // calls.
        return charToGlyph;
    }

    public FontInfo getFont() {
        return font;
    }

    private void populateMapping() {
        SegmentCmapSubtable subtable = TypeHelper.as(font.getTableDirectory().getBestSubtable(), SegmentCmapSubtable.class);
        if (subtable != null) {
            int count = subtable.getSegmentCount();
            int[] startCodes = subtable.getStartCodes();
            int[] endCodes = subtable.getEndCodes();
            for (int i = 0; i < count; i++) {
                int start = startCodes[i];
                int end = endCodes[i];
                for (int code = start; code <= end; code++) {
                    char c = (char) code;
                    PathGroup glyph = font.getCmap().getGlyphOrDefault(c);
                    this.charToGlyph.put(c, glyph.getGlyphId());
                }
            }
        } else {
            HighByteCmapSubtable highByte = TypeHelper.as(font.getTableDirectory().getBestSubtable(), HighByteCmapSubtable.class);
            if (highByte != null) {
                for (char c = '\0'; c < '\uffff'; c++) {
                    int glyphId = highByte.getGlyphIndex(c);
                    this.charToGlyph.put(c, glyphId);
                }
            }
        }
    }

}
