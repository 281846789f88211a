/*
 * Abstract XML element that also reports an index, a name and the DrawingContainer it comes from.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

public abstract class AbstractDrawingElement extends XmlElementBase {
    public abstract int getIndex();

    public abstract String getName();

    public abstract DrawingContainer getSource();

}
