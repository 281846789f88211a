/*
 * Brush entry with a flag bit read by isSolid and a brush rectangle held in one instance that is
 * created at construction.
 */
package com.belvovio.viewer.internal.c.a.a.c.records2;

import com.belvovio.viewer.internal.buffers.RectangleF2;

public class BrushRecord extends ObjectRecordBase {
    private RectangleF2 brushData;

    public BrushRecord(FormatBase context) {
        super(context);
        this.brushData = new RectangleF2();
    }

    public final boolean isSolid() {
        return this.testBit(14);
    }

    public final RectangleF2 getBrushData() {
        return this.brushData;
    }

    public final void setBrushData(RectangleF2 value) {
        // Fills the existing field through value.copyTo rather than keeping the argument; a null
        // value throws NullPointerException.
        value.copyTo(this.brushData);
    }
}
