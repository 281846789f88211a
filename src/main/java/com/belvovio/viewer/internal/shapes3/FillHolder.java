/*
 * Holds an optional solid fill and an optional gradient fill for a layout element; hasFill reports
 * whether either one is set.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.Cell3DProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer;

class FillHolder extends LayoutBase {
    private DrawingContainer solidFill;
    private Cell3DProperties gradientFill;

    public DrawingContainer getSolidFill() {
        return this.solidFill;
    }

    public void setSolidFill(DrawingContainer value) {
        this.solidFill = value;
    }

    public Cell3DProperties getGradientFill() {
        return this.gradientFill;
    }

    public void setGradientFill(Cell3DProperties value) {
        this.gradientFill = value;
    }

    /**
     * True when at least one fill is set; both may be set at once, because nothing here makes them
     * exclusive.
     */
    public boolean hasFill() {
        return this.getSolidFill() != null || this.getGradientFill() != null;
    }
}
