/*
 * Extended record holding a Pen, a brush holder and a reserved integer field.
 */
package com.belvovio.viewer.internal.c.a.t.b.model;

import com.belvovio.viewer.internal.core.engine.render.system.ArgumentOutOfRangeException2;

public class RecordPayload extends ExtendedRecord {
    private int reserved;
    private Pen pen;
    private BrushHolder brush;

    public final void setReserved(int value) {
        // Only 0 is accepted; any other value throws ArgumentOutOfRangeException2 before the field
        // changes, so reserved never holds a nonzero value.
        if (value != 0) {
            throw new ArgumentOutOfRangeException2("value");
        }
        reserved = value;
    }

    public final Pen getPen() {
        return pen;
    }

    public final void setPen(Pen value) {
        pen = value;
    }

    public final BrushHolder getBrush() {
        return brush;
    }

    public final void setBrush(BrushHolder value) {
        brush = value;
    }
}
