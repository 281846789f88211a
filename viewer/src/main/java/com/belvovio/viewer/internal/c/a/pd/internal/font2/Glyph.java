/*
 * An immutable glyph record: a character code, which GlyphMap.addGlyph uses as its key, and three
 * integers fixed in the constructor and read through getters. There are no setters, so a changed
 * glyph needs a new instance.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font2;

public class Glyph
{
    private final char character;
    private final int glyphId;
    private final int advanceWidth;
    private final int leftBearing;

    public Glyph(char character, int glyphId, int advanceWidth, int leftBearing)
    {
        this.character = character;
        this.glyphId = glyphId;
        this.advanceWidth = advanceWidth;
        this.leftBearing = leftBearing;
    }

    public char getCode()
    {
        return character;
    }

    public int getAdvanceWidth()
    {
        return glyphId;
    }

    public int getLeftBearing()
    {
        return advanceWidth;
    }

    public int getTopBearing()
    {
        return leftBearing;
    }
}
