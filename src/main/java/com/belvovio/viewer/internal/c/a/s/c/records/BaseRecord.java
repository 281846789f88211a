/*
 * Holds a color table entry and two short values, depth and ratio, next to the ArrayBase state
 * passed to the parent constructor. Each accessor reads or writes its field directly, without
 * validation.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.records4.ColorTableEntry;

public class BaseRecord extends ArrayBase {

    /**
     * Null until setEntry is called; the getter returns whatever was last stored, including null.
     */
    private ColorTableEntry entry;
    private short depth;
    private short ratio;

    public BaseRecord(com.belvovio.viewer.internal.c.a.s.c.records.ArrayBase arrayBase) {
        super(arrayBase);
    }

    public final ColorTableEntry getEntry() {
        return entry;
    }

    public final void setEntry(ColorTableEntry value) {
        this.entry = value;
    }

    public final short getDepth() {
        return depth;
    }

    public final void setDepth(short value) {
        this.depth = value;
    }

    public final short getRatio() {
        return ratio;
    }

    public final void setRatio(short value) {
        this.ratio = value;
    }

}
