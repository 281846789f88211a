/*
 * A GlyphSet that gives itself an empty glyph list and an empty glyph dictionary right after the
 * superclass constructor finishes.
 */
package com.belvovio.viewer.internal.font2;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class GlyphCacheTable extends GlyphSet {
    /**
     * This runs after super(...) returns, so these fresh instances are what the object holds when
     * construction completes.
     */
    private void initCaches() {
        this.glyphList = new ItemList<>();
        this.glyphMap = new Dictionary2<>();
    }

    public GlyphCacheTable(TrueTypeTables fontTables, int glyphCount) {
        super(fontTables, glyphCount);
        this.initCaches();
    }
}
