/*
 * Serves font data taken from a CFF header. The whole font entry is one table, and single glyphs
 * are built on demand from the header's glyph dictionary. Built glyphs are cached by index, so
 * later lookups reuse the same object.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;

/// <summary>
/// Provides glyph source from CFF font data.
/// </summary>
public class CffGlyphSource extends GlyphNode {
    private FontInfo2 cffHeader;

    private IndexEntry glyphs;

    /// <summary>
    /// Glyphs cache to provide lazy glyph initialization.
    /// </summary>
    private Dictionary2<Integer, IndexEntry> glyphCache;

    public CffGlyphSource(FontInfo2 header, TrueTypeFont parent, FontTables tables) {
        super(null, parent, tables);
        this.charStrings = null;
        this.cffHeader = header;
        this.glyphs = new FontData(((FontInfo2.ByteSection) header.getEntry()).getBytes());
        this.glyphCache = new Dictionary2<Integer, IndexEntry>(header.getGlyphTables().size());
        this.charStrings = header.getGlyphTables();
    }

    @Override
    public IndexEntry getTable() {
        return this.glyphs;
    }

    private Dictionary2<Integer, FontInfo2.CharRecord> charStrings;

    @Override
    public IndexEntry getTableIndexed(int index) {
        IndexEntry[] glyphHolder = new IndexEntry[]{null};
        // tryGetValue fills the one-element holder. On a miss the holder keeps null until the
        // dictionary is consulted.
        boolean missing = !this.glyphCache.tryGetValue(Integer.valueOf(index), glyphHolder);
        IndexEntry glyph = glyphHolder[0];
        if (missing) {
            if (this.charStrings.containsKey(index)) {
                // Dictionary entries are cast to TableData, so any other record type would throw
                // ClassCastException here.
                glyph = new FontData(((FontInfo2.TableData) this.charStrings
                        .get_Item(index)).getData());
                this.glyphCache.set_Item(index, glyph);
            } else {
                // Indices absent from the dictionary yield null and are not cached, so each later
                // call checks the dictionary again.
                glyph = null;
            }
        }
        return glyph;
    }
}
