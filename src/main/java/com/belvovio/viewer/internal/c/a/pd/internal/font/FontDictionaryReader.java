/*
 * Serves glyph data from a FontProgram3 as FontStream objects. The constructor wraps the program's
 * binary font-info payload as the default stream. getPage turns a character code's FontCharEntry
 * bytes into a stream on first request and caches it by code.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

/*package*/ class FontDictionaryReader extends PathNode {
    private FontProgram3 source;
    private FontStream defaultFont;

    /*
     *Streams already created by getPage, keyed by code
     */
    private com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3<Integer, FontStream>
            fontCache;

    private com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3<Integer,
            FontProgram3.FontEntry> glyphTable = null;

    public FontDictionaryReader(FontProgram3 source, TrueTypeFont trueTypeFont, TrueTypeFont3 trueTypeFont3) {
        super(null, trueTypeFont, trueTypeFont3);
        this.source = source;
        defaultFont = new ByteArrayFontStream(
                ((FontProgram3.FontBinaryEntry) source.getFontInfo()).getPayload());
        // Sized to the glyph count at construction, but glyphTable below is the source's own map,
        // so codes added to the source later are still found.
        fontCache = new com.belvovio.viewer.internal.c.a.pd.internal.ms
                .System.Collections.Generic.Dictionary3<Integer, FontStream>(source.getGlyphsByCode().size());
        glyphTable = source.getGlyphsByCode();
    }

    @Override
    public FontStream getDefaultFont() {
        return defaultFont;
    }

    @Override
    public FontStream getPage(int i) {
        if (fontCache.containsKey(i)) {
            return fontCache.get_Item(i);
        } else {
            ByteArrayFontStream stream = null;
            // Unknown codes return null and are not cached, so each repeated miss looks up again.
            // The cast holds because addGlyph puts only FontCharEntry values into this map.
            if (glyphTable.containsKey(i)) {
                stream = new ByteArrayFontStream(
                        ((FontProgram3.FontCharEntry) glyphTable.get_Item(i)).getData());
                fontCache.set_Item(i, stream);
            }
            return stream;
        }
    }

    @Override
    public FontFormat2 getKind() {
        return FontFormat2.Pcl;
    }
}
