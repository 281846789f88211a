/*
 * Stores a key and four int values given at construction; only index can be read back, and none
 * can change afterwards.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

public class GlyphEntry {
    private long key;
    private int index;
    private int count;
    private int size;
    private int advance;

    /**
     * Package-private, so only code in this package creates entries.
     */
    GlyphEntry(long key, int index, int count, int size, int advance) {
        this.key = key;
        this.index = index;
        this.count = count;
        this.size = size;
        this.advance = advance;
    }

    public final int getIndex() {
        return this.index;
    }
}
