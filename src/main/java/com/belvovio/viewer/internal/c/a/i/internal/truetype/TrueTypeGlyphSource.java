/*
 * Supplies glyph data streams for a TrueTypeFont. The whole font file, taken from the font's
 * FontFileEntry, becomes the default glyph table. Per-index streams are built lazily from
 * IndexedGlyph data and cached.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;

/**
 * Represents the TrueType glyph source
 */
class TrueTypeGlyphSource extends FontTableSource {

    private TrueTypeFont font;
    private DataStream defaultGlyph;
    private Dictionary2<Integer, DataStream> glyphCache;
    private Dictionary2<Integer, TrueTypeFont.GlyphEntry> indexedGlyphs = null;

    public TrueTypeGlyphSource(TrueTypeFont font, FontDictionary fontDictionary, OpenTypeFont openTypeFont) {
        super(null, fontDictionary, openTypeFont);
        this.font = font;
        // The cast requires the font's info to be a FontFileEntry; any other entry type throws
        // ClassCastException, and null info throws NullPointerException.
        defaultGlyph = new BlendSpec((((TrueTypeFont.FontFileEntry) (font.getInfo())).getFontFileData()));
        glyphCache = new Dictionary2<Integer, DataStream>(font.getIndexedGlyphs().size());
        // The font's own map is shared rather than copied, so glyphs the font adds later are
        // visible here.
        indexedGlyphs = font.getIndexedGlyphs();
    }

    @Override
    public SourceFormat getFormat() {
        return SourceFormat.Pcl;
    }

    @Override
    public DataStream getGlyphTable() {
        return defaultGlyph;
    }

    @Override
    public DataStream getGlyphTable(int glyphIndex) {
        // A hit returns the same stream each time. An index with no indexed glyph returns null and
        // is not cached, so each later lookup of it checks again.
        if (glyphCache.containsKey(glyphIndex)) {
            return glyphCache.get_Item(glyphIndex);
        }

        BlendSpec stream = null;
        if (indexedGlyphs.containsKey(glyphIndex)) {
            stream = new BlendSpec(((TrueTypeFont.IndexedGlyph) indexedGlyphs.get_Item(glyphIndex)).getData());
            glyphCache.set_Item(glyphIndex, stream);
        }
        return stream;
    }
}
