package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.records4.ColorTableEntry;

/**
 * Attaches one color table entry reference to the ArrayBase state passed to the constructor; the
 * entry stays null until setEntry stores one.
 */
public class ItemCollection3 extends ArrayBase {

    public ItemCollection3(ArrayBase arrayBase) {
        super(arrayBase);
    }

    private ColorTableEntry entry;

    public final ColorTableEntry getEntry() {
        return entry;
    }

    public final void setEntry(ColorTableEntry value) {
        this.entry = value;
    }

}
