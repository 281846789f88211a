/*
 * Parameter record that holds a single colour value, null until it is set.
 */
package com.belvovio.viewer.internal.drawing.records2;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorValue;

public final class ColorNameRecord extends ParamBase {
    private ColorValue colorName;

    public ColorNameRecord(BaseRecord header) {
        super(header);
    }

    public ColorValue getColorName() {
        return colorName;
    }

    public void setColorName(ColorValue value) {
        colorName = value;
    }
}
