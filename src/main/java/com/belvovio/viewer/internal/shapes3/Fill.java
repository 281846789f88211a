/*
 * Fill exposes a handler, flags, type, style index, colors, style source and its shape.
 */
package com.belvovio.viewer.internal.shapes3;

public interface Fill {
    Handler getHandler();

    int getFlags();

    int getType();

    int getStyleIndex();

    ColorList getColors();

    StyleSource getStyleSource();

    ShapeElement getShape();
}
