/*
 * Rewrites a rectangle in place along each axis where its position exceeds its size, and returns
 * the same object.
 */
package com.belvovio.viewer.internal.c.a.n.internal.layout2;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;

public class BoundsClipper extends BoundsVisitor
{
    @Override
    protected Rectangle2 clip(Rectangle2 bounds)
    {
        if (bounds.getX() > bounds.getWidth())
        {
            // The order matters because the second line reads the new width. For example, x 10 and
            // width 4 become width 6, then x 4.
            bounds.setWidth(bounds.getX() - bounds.getWidth());
            bounds.setX(bounds.getX() - bounds.getWidth());
        }
        if (bounds.getY() > bounds.getHeight())
        {
            bounds.setHeight(bounds.getY() - bounds.getHeight());
            bounds.setY(bounds.getY() - bounds.getHeight());
        }
        return bounds;
    }
}
