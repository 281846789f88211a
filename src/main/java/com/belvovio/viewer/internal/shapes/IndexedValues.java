/*
 * Returns entries of a ShapeGeometry2's indices array by position.
 */
package com.belvovio.viewer.internal.shapes;

final class IndexedValues
{
    private final ShapeGeometry2 values;

    IndexedValues(ShapeGeometry2 values)
    {
        this.values = values;
    }

    public int valueAt(int idx)
    {
        return values.indices[idx];
    }
}
