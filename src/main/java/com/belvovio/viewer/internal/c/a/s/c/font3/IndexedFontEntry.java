/*
 * Extends FontEntry with an integer index stored at construction; the key, index entry and offset
 * go to the superclass.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

public class IndexedFontEntry extends FontEntry {

    private int index;

    public IndexedFontEntry(int index, String key, IndexEntry indexEntry, long offset) {

        super(key, indexEntry, offset);
        this.index = index;
    }
}
