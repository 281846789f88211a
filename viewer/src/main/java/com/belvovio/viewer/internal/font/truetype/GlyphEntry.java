/*
 * Immutable record that ties a character to a glyph id, plus flags and an extra value.
 * GlyphIndexMap skips most characters whose flags are 0.
 */
package com.belvovio.viewer.internal.font.truetype;

public class GlyphEntry {

    private final char character;
    private final int glyphId;
    private final int flags;
    private final int extra;

    public GlyphEntry(char character, int glyphId, int flags, int extra) {
        this.character = character;
        this.glyphId = glyphId;
        this.flags = flags;
        this.extra = extra;
    }

    public char getCharacter() {
        return character;
    }

    public int getGlyphId() {
        return glyphId;
    }

    public int getFlags() {
        return flags;
    }

    public int getExtra() {
        return extra;
    }
}
