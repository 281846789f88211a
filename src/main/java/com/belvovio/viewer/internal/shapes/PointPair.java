/*
 * Holds two mutable Point2 references, first and second, which are given directly or built from
 * four int coordinates; the no-argument constructor leaves both null.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.Point2;

/**
 * The class representing a pair of points.
 */
final class PointPair
{
    Point2 first;

    public PointPair()
    {}

    PointPair(Point2 point1, Point2 point2)
    {
        first = point1;
        second = point2;
    }

    PointPair(int x1, int y1, int x2, int y2)
    {
        first = new Point2(x1, y1);
        second = new Point2(x2, y2);
    }

    Point2 second;

}
