/*
 * Immutable value pairing one character with a glyph index, an alternate index and a flags value,
 * all fixed at construction and never changed. CharacterMap stores and looks up each mapping under
 * its getCharacter value.
 */
package com.belvovio.viewer.internal.c.a.cd.g.truetype;

/**
 *         Maps a character to its glyph indices
 */
public class GlyphMapping {
    private final char character;
    private final int glyphIndex;
    private final int alternateIndex;
    private final int flags;

    public GlyphMapping(char character, int glyphIndex, int alternateIndex, int flags) {
        this.character = character;
        this.glyphIndex = glyphIndex;
        this.alternateIndex = alternateIndex;
        this.flags = flags;
    }

    public final char getCharacter() {
        return character;
    }

    public final int getGlyphIndex() {
        return glyphIndex;
    }

    public final int getAlternateIndex() {
        return alternateIndex;
    }
}
