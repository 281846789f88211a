/*
 * Holds two offsets and a segment count. The count starts at 2, and the offsets start at zero.
 */
package com.belvovio.viewer.internal.shapes.presets;

public final class ShapeParams implements com.belvovio.viewer.internal.shapes3.Cloneable
{
    private double offsetX;
    private double offsetY;
    private int segments = 2;

    public ShapeParams()
    {

    }

    public ShapeParams duplicate()
    {
        // duplicate goes through the private copy constructor, which copies all three fields.
        return new ShapeParams(this);
    }

    private ShapeParams(ShapeParams cp)
    {
        offsetX = cp.offsetX;
        offsetY = cp.offsetY;
        segments = cp.segments;
    }

    @Override
    public Object copy()
    {
        // copy returns the same result as duplicate.
        return duplicate();
    }
}
