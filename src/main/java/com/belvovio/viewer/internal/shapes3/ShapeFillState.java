/*
 * Extends SeriesFormat with an enabled flag, which starts true, and a DrawingContainer fill, which
 * stays null until setFill is called.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer;

class ShapeFillState extends SeriesFormat {
    private boolean enabled = true;
    private DrawingContainer fill;

    public final boolean getEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean value) {
        enabled = value;
    }

    public final DrawingContainer getFill() {
        return fill;
    }

    public final void setFill(DrawingContainer value) {
        fill = value;
    }
}
