/*
 * Passes the source record to the ParamBase constructor and adds one ColorValue, which stays null
 * until setBrush assigns it.
 */
package com.belvovio.viewer.internal.drawing.records2;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorValue;

public final class BrushRefRecord extends ParamBase {
    private ColorValue brush;

    public BrushRefRecord(BaseRecord source) {
        super(source);
    }

    public ColorValue getBrush() {
        return this.brush;
    }

    public void setBrush(ColorValue value) {
        this.brush = value;
    }
}
