/*
 * An ordered list of points plus a line color, used as a polyline inside a path figure. Most
 * constructors copy the given points, but the ItemList constructor keeps the caller's list itself.
 * applyTransform rewrites the points in place through a matrix, and copy builds new points with
 * the same color. applyColors folds each transformed point into the caller's min/max box, and
 * toString lists the points separated by semicolons.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;

import java.util.Iterator;

/**
 * Represents a sequence of connected line segments that can be cast as a <i>PathFigure</i> object.
 * 
 * 
 */
@MarkerAttribute
public class PolyLineSegment2 extends ContentNode implements IPathSegmentVisitable, IPathSegmentTransformable {
    /**
     * Gets the line color.
     *
     */
    private Color2 lineColor = Color2.DEFAULT;

    /**
     * Gets the points.
     *
     */
    private ItemList<FloatPoint> points = new ItemList<FloatPoint>();

    /**
     * Initializes a new instance of PolyLineSegment class.
     */
    public PolyLineSegment2() {
    }

    /**
     * Sets only the color and leaves the point list empty; copy relies on this before adding its
     * own points.
     */
    public PolyLineSegment2(Color2 lineColor) {
        this.lineColor = lineColor;
    }

    public PolyLineSegment2(FloatPoint p1, FloatPoint p2) {
        this.points.addItem(p1.copy());
        this.points.addItem(p2.copy());
    }

    public PolyLineSegment2(FloatPoint p1, FloatPoint p2, Color2 color) {
        this(p1.copy(), p2.copy());
        this.lineColor = color;
    }

    public PolyLineSegment2(float[] points) {
        // Reads the array as x,y pairs and ignores an odd trailing value. For example, a length of
        // 5 gives 2 points, (a0,a1) and (a2,a3).
        int count = points.length / 2;

        for (int i = 0; i < count; i++) {
            this.points.addItem(new FloatPoint(points[i * 2], points[i * 2 + 1]));
        }
    }

    public PolyLineSegment2(float[] points, Color2 color) {
        this(points);
        this.lineColor = color;
    }

    public PolyLineSegment2(FloatPoint[] points) {
        for (FloatPoint p : points) {
            this.points.addItem(p.copy());
        }
    }

    public PolyLineSegment2(ItemList<FloatPoint> points) {
        if (points == null) {
            throw new ArgumentNullException("points");
        }

        // The list is stored as given, not copied, so later changes the caller makes to it show up
        // here. PathFigure2.flatten passes in a freshly built list.
        this.points = points;
    }

    public PolyLineSegment2(FloatPoint[] points, Color2 color) {
        this(points);
        this.lineColor = color;
    }

    public ItemList<FloatPoint> getPoints() {
        return this.points;
    }

    @Override
    public void accept(GraphicsVisitor visitor) {
        if (this.isVisible()) {
            // Only visit is called, with no leave call, unlike figures and paths.
            visitor.visit(this);
        }
    }

    /**
     * Applies transform to this segment.
     *
     * @param matrix The matrix.
     */
    @Override
    public void applyTransform(Matrix2 matrix) {
        int count = this.points.size();
        // The points are moved into an array for Matrix2.transform and written back afterwards, so
        // both in-place updates and replaced elements end up in the list.
        FloatPoint[] value = new FloatPoint[count];
        for (int i = 0; i < count; i++) {
            value[i] = this.points.get_Item(i);
        }

        matrix.transform(value);

        for (int i = 0; i < value.length; i++) {
            this.points.set_Item(i, value[i]);
        }
    }

    @Override
    public ContentNode copy() {
        // New point objects keep the clone independent of this list; the color value is shared.
        PolyLineSegment2 clone = new PolyLineSegment2(this.lineColor);
        for (int i = 0; i < this.points.size(); i++) {
            FloatPoint p = this.points.get_Item(i);

            clone.points.addItem(new FloatPoint(p.getX(), p.getY()));
        }

        return clone;
    }

    public Color2 getLineColor() {
        return this.lineColor;
    }

    @Override
    public void applyColors(FloatPoint[] location, FloatPoint[] size, Matrix2 matrix) {
        // The base class runs first, then every point widens the box. A null matrix is replaced by
        // a fresh Matrix2.
        super.applyColors(location, size, matrix);
        if (matrix == null) {
            matrix = new Matrix2();
        }

        Iterator<FloatPoint> iterator = this.points.iterator();
        try {
            while (iterator.hasNext()) {
                FloatPoint point = matrix.transform(iterator.next());

                // location keeps the minimum and size keeps the maximum coordinates, not a width.
                // For example, points (4,7) and (2,9) with location (3,3) and size (5,5) give
                // location (2,3) and size (5,9).
                location[0].setX(MathUtils.min(location[0].getX(), point.getX()));
                location[0].setY(MathUtils.min(location[0].getY(), point.getY()));
                size[0].setX(MathUtils.max(size[0].getX(), point.getX()));
                size[0].setY(MathUtils.max(size[0].getY(), point.getY()));
            }
        } finally {
            if (TypeHelper.isOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public String toString() {
        return StringUtils.format("ApsPolyLineSegement LineColor = \"{0}\", Points = \"{1}\"", this.lineColor,
                pointsToString(this.points.toArray(new FloatPoint[0])));
    }


    private static String pointsToString(FloatPoint[] points) {
        // A null or empty array gives the empty string, so the trailing-character removal below
        // never runs on an empty builder.
        if (points == null || points.length == 0) {
            return StringUtils.EMPTY;
        }

        StringBuilder sb = new StringBuilder(20 * points.length);
        for (FloatPoint p : points) {
            sb.append(p).append(";");
        }
        // Drops the final separator, so "A;B;" becomes "A;B".
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }
}
