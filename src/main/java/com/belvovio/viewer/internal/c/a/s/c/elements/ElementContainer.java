/*
 * Abstract element type whose subclasses supply style, spacing, fill and line parts; by default
 * getChild returns null and setChild discards its argument.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

public abstract class ElementContainer extends XmlElementBase {

    public abstract BackgroundBase getStyle();

    public abstract ShapeProperties2 getSpacing();

    public abstract ShapeStyle3 getFill();

    public abstract ShapeStyle3 getLine();

    public DrawingContainer getChild() {
        return null;
    }

    public void setChild(DrawingContainer value) {
    }
}
