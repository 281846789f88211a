/*
 * Immutable value holding a character and three int values (index, count and offset), all set once
 * in the constructor. Index and count have getters; offset has none.
 */
package com.belvovio.viewer.internal.c.a.s.c.opentype;

public class GlyphRangeEntry {
    private final char character;
    private final int index;
    private final int count;
    private final int offset;

    public GlyphRangeEntry(char character, int index, int count, int offset) {
        this.character = character;
        this.index = index;
        this.count = count;
        this.offset = offset;
    }

    public final char getCharacter() {
        return this.character;
    }

    public final int getIndex() {
        return this.index;
    }

    public final int getCount() {
        return this.count;
    }
}
