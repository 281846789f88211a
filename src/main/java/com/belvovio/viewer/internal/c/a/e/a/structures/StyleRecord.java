/*
 * HeaderBase subclass holding a BrushRecord, a ReferenceBlock pen and a flags value. setFlags
 * accepts only 0, so flags is 0 in every instance.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

public class StyleRecord
        extends com.belvovio.viewer.internal.c.a.e.a.structures.HeaderBase {
    private int flags;
    private BrushRecord brush;
    private ReferenceBlock pen;

    public final void setFlags(int value) {
        // Any non-zero value throws ArgumentOutOfRangeException2 naming the argument, and the
        // field is left unchanged.
        if (value == 0) {
            flags = value;
        } else {
            throw new com.belvovio.viewer.internal.engine.graphics.metafiles.system.errors.ArgumentOutOfRangeException2("value");
        }
    }

    public final BrushRecord getBrush() {
        return brush;
    }

    public final void setBrush(BrushRecord brush) {
        this.brush = brush;
    }

    public final ReferenceBlock getPen() {
        return pen;
    }

    public final void setPen(ReferenceBlock value) {
        pen = value;
    }

}
