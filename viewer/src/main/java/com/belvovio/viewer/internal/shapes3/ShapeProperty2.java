/*
 * Read-only property offering a float weight, an untyped value and a label.
 */
package com.belvovio.viewer.internal.shapes3;

public interface ShapeProperty2
{
    float getWeight();

    Object getValue();

    String getLabel();
}
