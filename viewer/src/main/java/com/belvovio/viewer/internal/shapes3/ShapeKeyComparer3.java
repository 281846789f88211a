/*
 * Compares against one given shape key and returns an integer result.
 */
package com.belvovio.viewer.internal.shapes3;

public interface ShapeKeyComparer3
{
    int compare(ShapeKey comparable);
}
