/*
 * Holds a line element, a fill element and an array of gradient stops alongside the bounds wrapper
 * created for a ShapeNode. Each setter replaces the stored value and each getter returns it as
 * stored.
 */
package com.belvovio.viewer.internal.shapes3;

class ShapeStyle extends ShapeBoundsWrapper {
    private com.belvovio.viewer.internal.c.a.s.c.elements.DataLabelFieldTable line;
    /**
     * Starts as an empty array, so the getter yields zero stops rather than null until a setter
     * stores something else.
     */
    private com.belvovio.viewer.internal.c.a.s.c.elements.ExtensionElement[] gradientStops = new com.belvovio.viewer.internal.c.a.s.c.elements.ExtensionElement[0];
    private com.belvovio.viewer.internal.c.a.s.c.elements.ExtensionListElement fill;

    public final com.belvovio.viewer.internal.c.a.s.c.elements.ExtensionElement[] getGradientStops() {
        return this.gradientStops;
    }

    public final void setGradientStops(com.belvovio.viewer.internal.c.a.s.c.elements.ExtensionElement[] value) {
        this.gradientStops = value;
    }

    public ShapeStyle(ShapeNode shape) {
        super(shape);
    }

    public final com.belvovio.viewer.internal.c.a.s.c.elements.ExtensionListElement getFill() {
        return this.fill;
    }

    public final void setFill(com.belvovio.viewer.internal.c.a.s.c.elements.ExtensionListElement value) {
        this.fill = value;
    }

    public final com.belvovio.viewer.internal.c.a.s.c.elements.DataLabelFieldTable getLine() {
        return this.line;
    }

    public final void setLine(com.belvovio.viewer.internal.c.a.s.c.elements.DataLabelFieldTable value) {
        this.line = value;
    }
}
