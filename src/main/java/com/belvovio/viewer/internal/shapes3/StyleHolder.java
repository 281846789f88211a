package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer;

/**
 * Holds a drawing container.
 */
class StyleHolder extends ElementStyleBase {
    /**
     * Null until setDrawingContainer is called; the getter returns whatever was last set,
     * including null.
     */
    private DrawingContainer drawingContainer;

    /**
     * Gets the drawing container.
     *
     * @return the drawing container.
     */
    public DrawingContainer getDrawingContainer() {
        return drawingContainer;
    }

    /**
     * Sets the drawing container.
     *
     * @param value the drawing container.
     */
    public void setDrawingContainer(DrawingContainer value) {
        drawingContainer = value;
    }
}
