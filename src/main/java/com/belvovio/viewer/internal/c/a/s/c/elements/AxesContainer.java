/*
 * Declares abstract accessors for an XML element's category, value and series axes and for its
 * category and value axis ids.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

public abstract class AxesContainer extends XmlElementBase {
    public abstract BaseShapeProperties getCatAxis();

    public abstract BlipFill2 getValAxis();

    public abstract ShapeProperties2 getSerAxis();

    public abstract ShapeStyle3 getCatAxisId();

    public abstract ShapeStyle3 getValAxisId();
}
