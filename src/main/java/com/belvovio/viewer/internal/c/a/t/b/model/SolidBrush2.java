/*
 * Brush record holding a single int color, stored without interpretation.
 */
package com.belvovio.viewer.internal.c.a.t.b.model;

public final class SolidBrush2 extends AbstractBrush {
    private int color;

    public final int getColor() {
        return color;
    }

    public final void setColor(int value) {
        color = value;
    }
}
