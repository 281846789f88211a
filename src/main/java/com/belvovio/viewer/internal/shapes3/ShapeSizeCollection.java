package com.belvovio.viewer.internal.shapes3;

/**
 * Typed Collection3 of ShapeSize with indexed access and range lookups that return arrays.
 */
public interface ShapeSizeCollection extends Collection3<ShapeSize>
{
    /// &lt;summary&gt;
    /// Returns the object at specified index.
    /// &lt;/summary&gt;
    ShapeSize get( int index );

    ShapeSize[] getRange(ShapeSize item, boolean value);

    void removeRange(int index, boolean count);
}
