/*
 * A shape element with a ShapeRef and a line count.
 */
package com.belvovio.viewer.internal.shapes3;

public interface TextLine extends ShapeElement {
    ShapeRef getShapeRef();

    int getLineCount();
}
