/*
 * Color node storing a single untyped value that can be read and replaced.
 */
package com.belvovio.viewer.internal.shapes3;

public interface ShapeValueHolder extends ColorNode
{
    Object getValue();
    void setValue(Object value);
}
