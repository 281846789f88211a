/*
 * Adapts the Pen interface to a drawing-library pen built from a clone of the given color and the
 * given width. getWidth and setDashStyle go straight to that pen, and dispose releases it.
 */
package com.belvovio.viewer.internal.c.a.a.c.textlayout2;

import com.belvovio.viewer.internal.drawing.ArgbColor;

public class SvgStroke implements Pen {
    private final com.belvovio.viewer.internal.core.lib.impl.common.drawing.Pen stroke;

    @Override
    public float getWidth() {
        return stroke.getWidth();
    }

    @Override
    public void setDashStyle(DashStyle dashStyle) {
        // Passes the style's numeric value.
        stroke.setDashStyle(dashStyle.getValue());
    }

    public com.belvovio.viewer.internal.core.lib.impl.common.drawing.Pen getStroke() {
        return stroke;
    }

    public SvgStroke(ArgbColor color, float width) {
        this.stroke = new com.belvovio.viewer.internal.core.lib.impl.common.drawing.Pen((ArgbColor) color.clone(), width);
    }

    @Override
    public void dispose() {
        this.stroke.dispose();
    }
}
