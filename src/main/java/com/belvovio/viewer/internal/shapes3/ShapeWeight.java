/*
 * Color node carrying a byte priority that can be read and set.
 */
package com.belvovio.viewer.internal.shapes3;

public interface ShapeWeight extends ColorNode
{
    byte getPriority();
    void setPriority(byte value);
}
