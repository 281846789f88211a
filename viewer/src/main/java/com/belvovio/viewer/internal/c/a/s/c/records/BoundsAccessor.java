package com.belvovio.viewer.internal.c.a.s.c.records;

/**
 * A common interface for structures with a bounding rectangle.
 */
public interface BoundsAccessor
{
    /**
     * Gets the X-axis coordinate of the left edge of the bound.
     */
    int getX();

    /**
     * Gets the Y-axis coordinate of the top edge of the bound.
     */
    int getY();

    /**
     * Gets the width of the bound.
     */
    int getWidth();

    /**
     * Gets the height of the bound.
     */
    int getHeight();
}
