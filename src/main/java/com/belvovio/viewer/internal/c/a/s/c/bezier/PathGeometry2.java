/*
 * Builds a path as a list of child figures kept by Container2: factories create an empty path and
 * append polylines, a single line, a rectangle outline or cubic Bezier pieces. A closed flag is
 * stored alongside but is not passed to the children here. transform hands a matrix to each child
 * as a PathElement and copy rebuilds each child through PathFigure.copy, so a child of another
 * type makes those casts throw ClassCastException.
 */
package com.belvovio.viewer.internal.c.a.s.c.bezier;

import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;

public class PathGeometry2 extends Container2 {
    private boolean closed;

    public final boolean isClosed() {
        return closed;
    }

    public final void setClosed(boolean value) {
        this.closed = value;
    }

    public PathGeometry2() {
    }

    public static PathGeometry2 fromSegments(FloatPoint[] segments, boolean closed) {
        final PathGeometry2 p = new PathGeometry2();
        p.setClosed(closed);

        p.addPolyline(segments);
        return p;
    }

    /**
     * Leaves closed at its default of false.
     */
    public static PathGeometry2 fromEndpoints(FloatPoint begin, FloatPoint end) {
        final PathGeometry2 p = new PathGeometry2();
        p.addLine(begin.copy(), end.copy());
        return p;
    }

    public static PathGeometry2 fromRect(RectangleF2 rect) {
        final PathGeometry2 p = new PathGeometry2();
        p.setClosed(true);
        p.addRectangle(rect.copy());
        return p;
    }

    public static PathGeometry2 fromPoints(FloatPoint[] points) {
        final PathGeometry2 p = new PathGeometry2();
        p.setClosed(false);
        p.addBeziers(points);
        return p;
    }

    /**
     Adds the segments to the path.
     */
    public final void addPolyline(FloatPoint[] points) {
        final Polyline2 polyline = new Polyline2(points);
        addChild(polyline);
    }

    public final void addLine(FloatPoint begin, FloatPoint end) {
        final Polyline2 polyline = new Polyline2();
        polyline.getPoints().addItem(begin.copy());
        polyline.getPoints().addItem(end.copy());
        addChild(polyline);
    }

    /**
     * Corners run top-left, top-right, bottom-right, bottom-left, and the first corner is not
     * repeated at the end.
     */
    public final void addRectangle(RectangleF2 rect) {
        final Polyline2 path1 = new Polyline2();
        path1.getPoints().addItem(new FloatPoint(rect.getLeft(), rect.getTop()));
        path1.getPoints().addItem(new FloatPoint(rect.getRight(), rect.getTop()));
        path1.getPoints().addItem(new FloatPoint(rect.getRight(), rect.getBottom()));
        path1.getPoints().addItem(new FloatPoint(rect.getLeft(), rect.getBottom()));
        addChild(path1);
    }

    /**
     * Each Polygon2 takes four points, and the next one starts at the previous one's last point by
     * stepping 3: 7 points give pieces 0-3 and 3-6, 6 points give only 0-3 and drop the rest, and
     * fewer than 4 give none.
     */
    public final void addBeziers(FloatPoint[] points) {
        final int length = points.length;
        for (int i = 0; i < length - 3; i += 3) {
            final Polygon2 p = new Polygon2(points[i].copy(), points[i + 1].copy(), points[i + 2].copy(), points[i + 3].copy());
            addChild(p);
        }
    }

    /**
     * Each segment's point set becomes one Polygon2 child, in segment order.
     */
    public final void addOperations(PathOperation operations) {
        for (AntiDiagonalPaintContext element : operations.getSegments()) {
            final Polygon2 p = new Polygon2(element.getPoints());
            addChild(p);
        }
    }

    /**
     Transforms the path and all of its elements using the specified matrix.
     */
    public final void transform(Matrix2 value) {
        for (int i = 0; i < getChildCount(); i++) {
            ((PathElement)getChild(i)).transform(value);
        }
    }

    /**
     * The closed flag carries over, and the children come from each figure's own copy.
     */
    public final PathGeometry2 copy() {
        final PathGeometry2 path2 = new PathGeometry2();
        path2.setClosed(this.closed);

        for (int i = 0; i < this.getChildCount(); i++) {
            final PathFigure child = (PathFigure)getChild(i);
            final PathFigure childCopy = child.copy();
            path2.addChild(childCopy);
        }

        return path2;
    }
}
