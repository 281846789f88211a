/*
 * Assigns compact glyph indexes on demand and records them in two sorted caches: one maps
 * character code to index, the other maps font glyph id to index. getGlyphIndex fills both caches.
 * writeWithOptions hands them to a FontLoader to write the font, and getGlyphPaths loads outlines
 * for the glyph cache, so characters must be mapped before either call. For CFF fonts, or when
 * cmap is set, the constructor instead preloads the character cache from the font's Unicode cmap
 * subtable.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.truetype;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.cmap.Format4CmapSubtable;
import com.belvovio.viewer.internal.c.a.pd.internal.cmap.Format4Subtable;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.SortedIntList;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;

/**
 * Creates on-the-fly mappings from character codes to TrueType glyph sequences
 */
public class CharMapper {
    /**
     * Entries preloaded by loadCharMaps hold the font's raw glyph id rather than a compact index,
     * and getGlyphIndex returns those values unchanged.
     */
    private final SortedIntList charIndexCache = new SortedIntList();
    /**
     * Each new glyph id gets the current count as its index, so indexes run 0, 1, 2 in the order
     * glyphs are first used.
     */
    private final SortedIntList glyphIndexCache = new SortedIntList();
    private final TrueTypeFont font;
    private boolean subsetting;

    public CharMapper(TrueTypeFont font, boolean cmap, boolean subsetting) {
        this.font = font;
        this.subsetting = subsetting;
        // Without preloading, U+FFFF is mapped first so that its glyph takes index 0. U+FFFF is
        // exempt from the zero-width rule, so this call always caches it.
        if (font.isCff() || cmap) {
            loadCharMaps();
        } else {
            // Map the fallback glyph first
            getGlyphIndex('\uFFFF');
        }
    }

    public CharMapper(TrueTypeFont font, boolean cmap) {
        this(font, cmap, false);
    }

    /**
     * Returns -1 for a zero-width glyph unless the code is in U+0300–U+036F or U+0900–U+0954, or
     * is U+FFFF; the -1 is not cached, so such codes are looked up again on every call. Example:
     * with U+FFFF at index 0, 'A' on glyph id 36 gets index 1, and any later character on glyph 36
     * reuses index 1.
     */
    public int getGlyphIndex(char charCode) {
        int index;
        Object glyphCacheIdObj = charIndexCache.get(charCode);
        if (glyphCacheIdObj != null) {
            index = TypeHelper.unbox(glyphCacheIdObj, int.class);
        } else {

            Glyph glyph = font.getGlyphMap().getGlyphOrDefault(charCode);
            // Zero-width glyphs are only kept for combining marks and U+FFFF
            if (glyph.getAdvanceWidth() == 0
                    && (charCode < 0x0300 || charCode > 0x036F)
                    && (charCode < 0x0900 || charCode > 0x0954)
                    && charCode != '\uFFFF') {
                return -1;
            }
            Object glyphIndexObj = glyphIndexCache.get(glyph.getGlyphIndex());
            if (glyphIndexObj != null) {
                index = TypeHelper.unbox(glyphIndexObj, int.class);
                charIndexCache.add(charCode, index);
            } else {
                index = glyphIndexCache.getCount();
                glyphIndexCache.add(glyph.getGlyphIndex(), index);
                charIndexCache.add(charCode, index);
            }
        }
        return index;
    }

    public void write(Stream stream, boolean forceNew) {
        writeWithOptions(stream, forceNew, false);
    }

    public void writeWithOptions(Stream stream, boolean forceNew, boolean missingWidth) {
        FontLoader fontLoader = new FontLoader();

        // A subsetting CFF font is written whole through writeFont, and neither cache is used.
        if (font.isCff() && subsetting) {
            fontLoader.writeFont(font, stream);
        } else {
            fontLoader.writeSubset(font, charIndexCache, glyphIndexCache, stream, forceNew, missingWidth);
        }
    }

    public Dictionary2<Integer, GlyphPathBuilder> getGlyphPaths() {
        FontLoader fontLoader = new FontLoader();
        return fontLoader.loadGlyphPaths(font, glyphIndexCache, font.getCapHeight());
    }

    public SortedIntList getCharIndexCache() {
        return charIndexCache;
    }

    public TrueTypeFont getFont() {
        return font;
    }

    /**
     * Format 4 segments are expanded code by code, with start and end both included. The other
     * subtable type is queried for every code from U+0000 to U+FFFE. Any other subtable leaves the
     * cache empty.
     */
    private void loadCharMaps() {

        Format4CmapSubtable format4 = TypeHelper.tryCast(font.getFlags().getUnicodeSubtable(), Format4CmapSubtable.class);
        if (format4 != null) {
            int segCount = format4.getSegmentCount();
            for (int i = 0; i < segCount; i++) {
                int start = format4.getStartCodes()[i];
                int end = format4.getEndCodes()[i];
                for (int j = start; j <= end; j++) {
                    char charCode = (char) j;
                    Glyph glyph = font.getGlyphMap().getGlyphOrDefault(charCode);
                    charIndexCache.add(charCode, glyph.getGlyphIndex());
                }
            }
        } else {
            Format4Subtable format = TypeHelper.tryCast(font.getFlags().getUnicodeSubtable(), Format4Subtable.class);
            if (format != null) {
                for (char i = 0; i < (char) 0xffff; ++i) {
                    int gid = format.getGlyphIndex(i);
                    charIndexCache.add(i, gid);
                }
            }
        }
    }
}
