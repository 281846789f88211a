/*
 * Links an integer index to a DecodeOperation; ChunkDecoder's registry lookup returns one of these
 * and calls decode on its entry.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.codestream2;

public class IndexedEntry {

    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int value) {
        index = value;
    }
    private DecodeOperation entry;

    public DecodeOperation getEntry() {
        return entry;
    }

    public void setEntry(DecodeOperation value) {
        entry = value;
    }
}
