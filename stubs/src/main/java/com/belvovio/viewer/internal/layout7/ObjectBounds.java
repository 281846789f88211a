// Stand-in for a class of the bundled engine that cannot be built here: the size of a laid-out page.
package com.belvovio.viewer.internal.layout7;

import java.awt.geom.Point2D;

/**
 * The size of a page in points, as a point (x width, y height).
 */
public class ObjectBounds
{
    final Point2D.Float size;

    ObjectBounds(final float width, final float height)
    {
        this.size = new Point2D.Float(width, height);
    }

    /**
     * Gets the page size as a point.
     */
    public Point2D getLocation()
    {
        return new Point2D.Float(this.size.x, this.size.y);
    }
}
