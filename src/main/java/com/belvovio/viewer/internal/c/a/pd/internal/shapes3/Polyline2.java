/*
 * Stores an ordered, growable list of points as an open or closed chain of straight lines, and
 * implements the shared shape and path operations over it. Readers get arrays built by toArray,
 * and bounds and center are handed to BoundsCalculator. getSegments makes one line for each
 * neighbouring pair, plus an optional closing line. transform runs the matrix over an array and
 * writes each result back by index. Subclasses such as BezierCurve read the same list through
 * getPoints.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shapes3;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Path2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PathSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Shape2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.BoundsCalculator;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.segments.LineSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

@MarkerAttribute
public class Polyline2 extends Shape2
        implements Path2 {
    /**
     * The list itself is never replaced. setPoints clears it and refills it, so other code in this
     * class always works on this one list.
     */
    private final ItemList<PointF2> points = new ItemList<PointF2>();
    private boolean closed;

    public Polyline2() {
    }

    public Polyline2(PointF2[] points) {
        this(points, false);
    }

    /**
     * A null array throws ArgumentNullException. An empty array is accepted and gives a shape with
     * no segments.
     */
    public Polyline2(PointF2[] points, boolean closed) {
        if (points == null) {
            throw new ArgumentNullException("points");
        }

        this.points.addRange(points);
        this.closed = closed;
    }

    public PointF2[] getPoints() {
        return this.points.toArray(new PointF2[0]);
    }

    /**
     * Unlike the constructor, null here just leaves the list empty.
     */
    public void setPoints(PointF2[] value) {
        this.points.clear();
        if (value != null)
            this.points.addRange(value);
    }

    @Override
    public boolean isClosed() {
        return this.closed;
    }

    @Override
    public void setClosed(boolean value) {
        this.closed = value;
    }

    @Override
    public RectangleF2 getBounds() {
        return BoundsCalculator.bounds(this.points.toArray(new PointF2[0]));
    }

    @Override
    public PointF2 getCenter() {
        return BoundsCalculator.center(this.points.toArray(new PointF2[0]));
    }

    @Override
    public PathSegment[] getSegments() {
        PathSegment[] res;

        int count = this.points.size();
        if (count > 1) {
            // Example with 3 points: a closed chain whose first and last points differ gives 3
            // lines (0-1, 1-2, 2-0). If those two points are equal, or the chain is open, it gives
            // 2 lines.
            if (this.closed && PointF2.op_Inequality(this.points.get_Item(0), this.points.get_Item(count - 1))) {
                res = new PathSegment[count];
                // The closing line takes the last slot, and the loop below fills slots 0 to
                // count-2.
                res[count - 1] = new LineSegment(this.points.get_Item(count - 1), this.points.get_Item(0));
            } else {
                res = new PathSegment[count - 1];
            }

            for (int i = 1; i < count; ++i) {
                res[i - 1] = new LineSegment(this.points.get_Item(i - 1), this.points.get_Item(i));
            }
        } else {
            // Zero or one point yields no segments, which matches hasSegments.
            res = new PathSegment[0];
        }

        return res;
    }

    @Override
    public boolean hasSegments() {
        return this.points.size() > 1;
    }

    @Override
    public PointF2 getStartPoint() {
        return this.points.get_Item(0);
    }

    @Override
    public PointF2 getEndPoint() {
        return this.points.get_Item(points.size() - 1);
    }

    @Override
    public void reverse() {
        this.points.reverse();
    }

    @Override
    public RectangleF2 getBounds(Matrix2 matrix) {
        return BoundsCalculator.boundsOf(this.points.toArray(new PointF2[0]), matrix);
    }

    @Override
    public RectangleF2 getBounds(Matrix2 matrix, Pen renderer) {
        throw new NotImplementedException();
    }

    @Override
    public void transform(Matrix2 transform) {
        // A null matrix is rejected before any point is touched.
        if (transform == null) {
            throw new ArgumentNullException("transform");
        }

        // The local array shadows the field. Each element is written back by index afterwards, so
        // the list holds the results whether transformPoints changes the elements in place or
        // replaces them.
        PointF2[] points = this.points.toArray(new PointF2[0]);
        transform.transformPoints(points);
        for (int i = 0; i < points.length; i++) {
            this.points.set_Item(i, points[i]);
        }
    }
}
