/*
 * Immutable cmap range record holding a character, start and end values and a glyph index, all set
 * at construction. The accessors return the character, start and end.
 */
package com.belvovio.viewer.internal.font.names;

/**
 * Represents cmap subtable range.
 *
 */
public class CmapRange {

    private final char character;
    private final int start;
    private final int end;
    private final int glyphIndex;

    public CmapRange(char character, int start, int end, int glyphIndex) {
        this.character = character;
        this.start = start;
        this.end = end;
        this.glyphIndex = glyphIndex;
    }

    public final char getCharacter() {
        return this.character;
    }

    public final int getStart() {
        return this.start;
    }

    public final int getEnd() {
        return this.end;
    }
}
