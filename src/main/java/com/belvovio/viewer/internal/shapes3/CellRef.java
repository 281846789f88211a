/*
 * Read-only pairing of an element style with a shape element.
 */
package com.belvovio.viewer.internal.shapes3;

public interface CellRef {
    ElementStyle2 getElementStyle();

    ShapeElement getShape();
}
