/*
 * Wraps one fill color, set only through the constructor and read back by getColor.
 */
package com.belvovio.viewer.internal.vendor.imaging.cd.core.shapes;

import com.belvovio.viewer.internal.vendor.imaging.cd.core.graphics.Color2;

public class FillHolder {
    private Color2 color;

    public final Color2 getColor() {
        return color;
    }

    private void setColor(Color2 value) {
        color = value;
    }

    public FillHolder(Color2 color) {
        setColor(color);
    }
}
