/*
 * Shape base with an element style and a settable integer span.
 */
package com.belvovio.viewer.internal.shapes3;

public interface ShapeRow extends ShapeBase {
    ElementStyle2 getElementStyle();

    int getSpan();

    void setSpan(int span);
}
