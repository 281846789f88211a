/*
 * Builds a glyph set on the GlyphSet base from a Resolution2 header and a size, and gives it an
 * empty glyph list and an empty glyph map.
 */
package com.belvovio.viewer.internal.font2;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class FontGlyphSet extends GlyphSet {
    private void initCaches() {
        glyphList = new ItemList<>();
        glyphMap = new Dictionary2<>();
    }

    public FontGlyphSet(Resolution2 header, int size) {
        // initCaches runs only after the base constructor returns, so it replaces whatever
        // glyphList and glyphMap held with fresh empty collections.
        super(header, size);
        initCaches();
    }
}
