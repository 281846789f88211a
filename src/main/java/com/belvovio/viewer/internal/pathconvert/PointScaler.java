/*
 * Converts points between absolute and relative coordinates using a size's width and height.
 * scalePoint multiplies each axis by the matching dimension, while scalePoints divides every given
 * point by it and returns a new array of new points.
 */
package com.belvovio.viewer.internal.pathconvert;

import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;

public final class PointScaler
{

    private PointScaler()
    {
    }

    public static PointF2 scalePoint(PointF2 point, Size2 size)
    {
        return new PointF2(
                point.getX() * size.getWidth(),
                point.getY() * size.getHeight()
        );
    }

    /**
     * Each result point has its x divided by width and its y divided by height, so (50, 20) with a
     * size of 100 by 40 becomes (0.5, 0.5).
     */
    public static PointF2[] scalePoints(Size2 size, PointF2... coordinates)
    {
        if (coordinates == null)
        {
            throw new ArgumentNullException("coordinates");
        }
        final PointF2[] points = new PointF2[coordinates.length];
        for (int i = 0; i < coordinates.length; ++i)
        {
            points[i] = unscalePoint(coordinates[i], size);
        }

        return points;
    }

    private static PointF2 unscalePoint(PointF2 point, Size2 size)
    {
        return new PointF2(
                point.getX() / size.getWidth(),
                point.getY() / size.getHeight()
        );
    }

}
