/*
 * Immutable pairing of an integer index with an AnchorTable, both fixed at construction and
 * exposed only through getters.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

public class IndexedEntry {
    private int index;
    private AnchorTable value;

    public IndexedEntry(int index, AnchorTable value) {
        this.index = index;
        this.value = value;
    }

    public final int getIndex() {
        return index;
    }

    public final AnchorTable getValue() {
        return value;
    }
}
