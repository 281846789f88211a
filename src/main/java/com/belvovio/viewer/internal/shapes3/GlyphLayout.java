/*
 * Wraps a glyph mapper built from one font face to look up glyph state per character and to scale
 * glyph metrics from font units to a given font size. getGlyph refreshes the shared glyphStates
 * dictionary from the mapper on every call, and measureGlyph builds on getGlyph.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.s.c.I.SizeF2;
import com.belvovio.viewer.internal.c.a.s.c.c.FontFace;
import com.belvovio.viewer.internal.c.a.s.c.c.GlyphMapper;
import com.belvovio.viewer.internal.c.a.s.c.c.GlyphState;

class GlyphLayout {
    private FontFace fontFace;
    private GlyphMapper glyphMapper;
    Dictionary2<Integer, GlyphState> glyphStates;

    public GlyphLayout(FontFace fontFace) {
        this.fontFace = fontFace;
        this.glyphMapper = new GlyphMapper(fontFace, false);
    }

    /**
     * Each char goes through the mapper's index lookup, and each returned index is dropped.
     */
    public final void appendText(String text) {
        for (int i = 0; i < text.length(); i++) {
            char grapheme = text.charAt(i);
            this.glyphMapper.getGlyphIndex(grapheme);
        }

    }

    public final GlyphState getGlyph(char c) {
        int glyphIndex = this.glyphMapper.getGlyphIndex(c);
        this.glyphStates = this.glyphMapper.getGlyphs();
        return this.glyphStates.get_Item(glyphIndex);
    }

    /**
     * Font units are scaled by fontSize / unitsPerEm, and the second value also gets fontSize / 10
     * added: with unitsPerEm 1000, fontSize 10 and maxX + minX = 600 that is 6 + 1 = 7.
     */
    public final SizeF2 measureGlyph(char c, float fontSize) {
        GlyphState state = this.getGlyph(c);
        return new SizeF2((state.getMinY() + state.getContourCount()) * fontSize / this.fontFace.getUnitsPerEm(),
                (state.getMaxX() + state.getMinX()) * fontSize / this.fontFace.getUnitsPerEm() + fontSize / 10.0F);
    }
}
