/*
 * Maps characters to CmapRange entries. When fallback is enabled, a miss is retried once with the
 * character moved into or out of the private-use range by SymbolCharMapper. The separate fallback
 * range is only stored and returned, and getGlyph never consults it.
 */
package com.belvovio.viewer.internal.font.names;

import com.belvovio.viewer.internal.collections.HashTable;
import com.belvovio.viewer.internal.c.a.a.c.text2.SymbolCharMapper;

public class GlyphLookup {
    private final HashTable glyphs;
    private CmapRange fallback;
    private boolean fallbackEnabled;

    public GlyphLookup(boolean fallback) {
        glyphs = new HashTable();
        fallbackEnabled = fallback;
    }

    public final CmapRange getGlyph(char ch) {
        // A direct hit returns at once. With fallback enabled, a private-use character is retried
        // as fromPrivateUse(ch) and any other as toPrivateUse(ch), and the result of that single
        // retry is returned, even if it is null.
        CmapRange glyph = (CmapRange) glyphs.lookup(Character.valueOf(ch));
        if (glyph != null)
            return glyph;

        if (fallbackEnabled) {
            if (SymbolCharMapper.isPrivateUse(ch))
                return (CmapRange) glyphs.lookup(Character.valueOf(SymbolCharMapper.fromPrivateUse(ch)));
            else
                return (CmapRange) glyphs.lookup(Character.valueOf(SymbolCharMapper.toPrivateUse(ch)));
        }

        return null;
    }

    public final void addGlyph(CmapRange cmapRec) {
        // Entries are keyed by the record's own getCharacter value.
        glyphs.set(cmapRec.getCharacter(), cmapRec);
    }


    public final CmapRange getFallback() {
        return fallback;
    }

    public final void setFallback(CmapRange value) {
        fallback = value;
    }
}
