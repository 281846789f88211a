/*
 * A palette object read from a record: an index, then a count of 32-bit entries.
 */
package com.belvovio.viewer.internal.c.a.t.b.metafile3;

public class PaletteRecord implements Cursor {

    private int index;
    private PaletteEntry[] entries;

    PaletteRecord() {
    }

    public void readFromReader(PayloadReader reader) {
        // A 16-bit field is skipped before the count; a count of 0 gives an empty array, and a
        // negative one makes array creation throw.
        this.index = reader.readInt();
        reader.readShort();
        short count = reader.readShort();
        this.entries = new PaletteEntry[count];
        for (int i = 0; i < count; i++) {
            this.entries[i] = new PaletteEntry(reader.readInt());
        }
    }

    @Override
    public int getLimit() {
        return this.index;
    }

    @Override
    public void setPosition(int index) {
        this.index = index;
    }

    @Override
    public int getPosition() {
        return 10;
    }
}
