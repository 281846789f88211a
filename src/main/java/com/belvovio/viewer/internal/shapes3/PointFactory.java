/*
 * Maps small direction indexes to unit Point2 offsets and turns a shape position, a FloatPoint or
 * a SizeF2 into a PointF2. Out-of-range indexes give a zero offset instead of an error.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.drawing2.Point2;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.SizeF2;

class PointFactory {
    /**
     * Index 0 gives (-1,0), 1 gives (0,1), 2 gives (0,-1) and 3 gives (1,0). Any other index gives
     * (0,0).
     */
    public static Point2 cardinalOffset(int index) {
        switch (index) {
            case 0:
                return new Point2(-1, 0);
            case 1:
                return new Point2(0, 1);
            case 2:
                return new Point2(0, -1);
            case 3:
                return new Point2(1, 0);
            default:
                return new Point2(0, 0);
        }
    }

    /**
     * Indexes 0 to 3 give the four diagonal offsets, and 4 to 7 repeat the four cardinalOffset
     * results in the same order. Any other index gives (0,0).
     */
    public static Point2 diagonalOffset(int index) {
        switch (index) {
            case 0:
                return new Point2(-1, -1);
            case 1:
                return new Point2(-1, 1);
            case 2:
                return new Point2(1, -1);
            case 3:
                return new Point2(1, 1);
            case 4:
                return new Point2(-1, 0);
            case 5:
                return new Point2(0, 1);
            case 6:
                return new Point2(0, -1);
            case 7:
                return new Point2(1, 0);
            default:
                return new Point2(0, 0);
        }
    }

    /**
     * Only the top-left X and Y of the position are used. Its size is ignored.
     */
    public static PointF2 toPoint(ShapeElement element) {
        final Rectangle2 p = element.getPosition();
        return new PointF2(p.getX(), p.getY());
    }

    public static PointF2 toPoint(FloatPoint point) {
        return new PointF2(point.getX(), point.getY());
    }

    /**
     * Width becomes X and height becomes Y, so a size of 10 by 4 gives the point (10,4).
     */
    public static PointF2 toPoint(SizeF2 size) {
        return new PointF2(size.getWidth(), size.getHeight());
    }
}
