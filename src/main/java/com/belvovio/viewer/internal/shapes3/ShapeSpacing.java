/*
 * Color node holding left, top and right spacing values as floats that can be read and written.
 */
package com.belvovio.viewer.internal.shapes3;

public interface ShapeSpacing extends ColorNode
{
    float getLeft();
    void setLeft(float value);
    float getTop();
    void setTop(float value);
    float getRight();
    void setRight(float value);
}
