/*
 * Immutable record tying a character code to its font glyph id, advance width and height;
 * CharMapper reads the advance width to drop zero-width glyphs.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.truetype;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class Glyph {
    private final char charCode;
    private final int glyphIndex;
    private final int advanceWidth;
    private final int height;

    public Glyph(char charCode, int glyphIndex, int advanceWidth, int height) {
        this.charCode = charCode;
        this.glyphIndex = glyphIndex;
        this.advanceWidth = advanceWidth;
        this.height = height;
    }

    public char getCharCode() {
        return charCode;
    }

    public int getGlyphIndex() {
        return glyphIndex;
    }

    public int getAdvanceWidth() {
        return advanceWidth;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        // Renders the quoted character, a backslash with its numeric code, then a tab and the
        // glyph id; for example 'A' \65, a tab, then 36.
        return StringHelper.format("\'{0}\' \\{1}\t{2}",
                new Object[]{getCharCode(), (int) getCharCode(), getGlyphIndex()});
    }
}
