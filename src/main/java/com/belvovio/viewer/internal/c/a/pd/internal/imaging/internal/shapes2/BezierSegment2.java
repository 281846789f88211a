/*
 * Holds one cubic Bezier segment (start point, two control points, end point) and a color as a
 * visitable, transformable content node. transform sends all four points through a matrix in one
 * call and writes them back. applyColors and flattenPoints sample the curve into points with
 * evaluateBezier, and the extreme coordinates of those samples give the curve's box. Visitors see
 * the segment only while it is visible, and the static helpers accept any chain of curves that
 * share end points.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.lists.ItemList;

public class BezierSegment2 extends ContentNode implements IPathSegmentVisitable, IPathSegmentTransformable
{
    /**
     * Start, control and end points; every constructor first assigns a fresh BezierSegment, so
     * this field is never null after construction.
     */
    private BezierSegment points;
    /**
     * Every constructor sets this to Color2.DEFAULT first, and the overloads that take a color
     * replace it afterward.
     */
    private Color2 color;
    
    public BezierSegment2() {
        this.points = new BezierSegment();
        this.color = Color2.DEFAULT;
    }
    
    public BezierSegment2(final Color2 color) {
        this.points = new BezierSegment();
        this.color = Color2.DEFAULT;
        this.color = color;
    }
    
    public BezierSegment2(final BezierSegment points) {
        this.points = new BezierSegment();
        this.color = Color2.DEFAULT;
        points.copyFrom(this.points);
    }
    
    public BezierSegment2(final BezierSegment points, final Color2 color) {
        this(points);
        this.color = color;
    }
    
    /**
     * Fills the four points in curve order: start, first control, second control, end.
     */
    public BezierSegment2(final FloatPoint floatPoint, final FloatPoint floatPoint2, final FloatPoint floatPoint3, final FloatPoint floatPoint4) {
        this.points = new BezierSegment();
        this.color = Color2.DEFAULT;
        this.points = new BezierSegment();
        this.points.copyStartPointTo(floatPoint);
        this.points.copyControl1To(floatPoint2);
        this.points.copyControl2To(floatPoint3);
        this.points.copyEndPointTo(floatPoint4);
    }
    
    public BezierSegment2(final FloatPoint floatPoint, final FloatPoint floatPoint2, final FloatPoint floatPoint3, final FloatPoint floatPoint4, final Color2 color) {
        this(floatPoint, floatPoint2, floatPoint3, floatPoint4);
        this.color = color;
    }
    
    /**
     * The array needs at least four elements; a shorter array throws
     * ArrayIndexOutOfBoundsException, and elements past index 3 are ignored.
     */
    public BezierSegment2(final FloatPoint[] array) {
        this(array[0], array[1], array[2], array[3]);
    }
    
    public BezierSegment2(final FloatPoint[] array, final Color2 color) {
        this(array[0], array[1], array[2], array[3], color);
    }
    
    public BezierSegment2(final FloatPoint floatPoint, final FloatPoint floatPoint2, final FloatPoint floatPoint3) {
        this.points = new BezierSegment();
        this.color = Color2.DEFAULT;
        this.points = new BezierSegment(floatPoint, floatPoint2, floatPoint3);
    }
    
    public BezierSegment2(final FloatPoint floatPoint, final FloatPoint floatPoint2, final FloatPoint floatPoint3, final Color2 color) {
        this(floatPoint, floatPoint2, floatPoint3);
        this.color = color;
    }
    
    /**
     * Returns the live segment, not a copy, so changes made through it alter this node.
     */
    public BezierSegment getPoints() {
        return this.points;
    }
    
    public void copyPointsTo(final BezierSegment points) {
        points.copyFrom(this.points);
    }
    
    @Override
    public void accept(final GraphicsVisitor graphicsVisitor) {
        // Invisible segments are skipped, so they add nothing to bounds a visitor computes.
        if (this.isVisible()) {
            graphicsVisitor.visit(this);
        }
    }
    
    @Override
    public void transform(final Matrix2 matrix2) {
        // A four-slot array lets the matrix transform all points in one transformPoints call; the
        // slot order start, control 1, control 2, end must match the write-back below.
        final FloatPoint[] array = (FloatPoint[])ArrayUtils.toArray(ArrayUtils.createArray(TypeHelper.getType(FloatPoint.class), 4));
        this.points.getStartPoint().copyTo(array[0]);
        this.points.getControl1().copyTo(array[1]);
        this.points.getControl2().copyTo(array[2]);
        this.points.getEndPoint().copyTo(array[3]);
        matrix2.transformPoints(array);
        this.points.copyStartPointTo(array[0]);
        this.points.copyControl1To(array[1]);
        this.points.copyControl2To(array[2]);
        this.points.copyEndPointTo(array[3]);
    }
    
    @Override
    public ContentNode clone() {
        // Builds the copy's points from new FloatPoint objects with the same coordinates, while
        // the color reference is passed on unchanged.
        final BezierSegment bezierSegment = new BezierSegment();
        bezierSegment.copyStartPointTo(new FloatPoint(this.points.getStartPoint().getX(), this.points.getStartPoint().getY()));
        bezierSegment.copyEndPointTo(new FloatPoint(this.points.getEndPoint().getX(), this.points.getEndPoint().getY()));
        bezierSegment.copyControl1To(new FloatPoint(this.points.getControl1().getX(), this.points.getControl1().getY()));
        bezierSegment.copyControl2To(new FloatPoint(this.points.getControl2().getX(), this.points.getControl2().getY()));
        final BezierSegment2 bezierSegment2 = new BezierSegment2(bezierSegment, this.color);
        bezierSegment.copyFrom(bezierSegment2.points);
        return bezierSegment2;
    }
    
    // Writes the minimum corner of the flattened curve to array[0] and the maximum corner to array2[0].
    @Override
    public void applyColors(final FloatPoint[] array, final FloatPoint[] array2, final Matrix2 matrix2) {
        // x and y collect the maximum coordinates and w and h the minimum; b marks the first
        // sample, which seeds all four.
        float x = 0.0f;
        float y = 0.0f;
        float w = 0.0f;
        float h = 0.0f;
        boolean b = true;
        // Only this segment's four points are passed, so flattenPoints samples exactly one curve.
        for (final FloatPoint floatPoint : flattenPoints(new FloatPoint[] { this.points.getStartPoint(), this.points.getControl1(), this.points.getControl2(), this.points.getEndPoint() })) {
            if (b) {
                x = floatPoint.getX();
                y = floatPoint.getY();
                w = floatPoint.getX();
                h = floatPoint.getY();
                b = false;
            }
            else {
                if (floatPoint.getX() > x) {
                    x = floatPoint.getX();
                }
                if (floatPoint.getY() > y) {
                    y = floatPoint.getY();
                }
                if (floatPoint.getX() < w) {
                    w = floatPoint.getX();
                }
                if (floatPoint.getY() < h) {
                    h = floatPoint.getY();
                }
            }
        }
        // Only element 0 of each array is written, so each array needs at least one non-null
        // element.
        array[0].setX(w);
        array[0].setY(h);
        array2[0].setX(x);
        array2[0].setY(y);
    }
    
    public Color2 getColor() {
        return this.color;
    }
    
    public void setColor(final Color2 color) {
        this.color = color;
    }
    
    // Point on a cubic Bezier curve at parameter n.
    static FloatPoint evaluateBezier(final double n, final FloatPoint floatPoint, final FloatPoint floatPoint2, final FloatPoint floatPoint3, final FloatPoint floatPoint4) {
        final FloatPoint timeValue = new FloatPoint();
        // n2 is t cubed, n3 is t squared and n4 is 1 - t, giving the Bernstein form (1-t)^3 P0 +
        // 3(1-t)^2 t P1 + 3(1-t) t^2 P2 + t^3 P3; t = 0 yields P0, t = 1 yields P3, and t = 0.5
        // yields (P0 + 3P1 + 3P2 + P3) / 8.
        final double n2 = n * n * n;
        final double n3 = n * n;
        final double n4 = 1.0 - n;
        final double n5 = n4 * n4 * n4;
        final double n6 = n4 * n4;
        timeValue.setX((float)(n5 * floatPoint.getX() + 3.0 * n6 * n * floatPoint2.getX() + 3.0 * n4 * n3 * floatPoint3.getX() + n2 * floatPoint4.getX()));
        timeValue.setY((float)(n5 * floatPoint.getY() + 3.0 * n6 * n * floatPoint2.getY() + 3.0 * n4 * n3 * floatPoint3.getY() + n2 * floatPoint4.getY()));
        return timeValue;
    }
    
    // Samples the chained Bezier curves into points; short curves use a coarser step.
    static FloatPoint[] flattenPoints(final FloatPoint[] array) {
        // Valid counts are 1 + 3k: four points make one curve, seven make two, and five throw
        // ArgumentException.
        if ((array.length - 1) % 3 != 0) {
            throw new ArgumentException(StringUtils.concat(new String[] { "The number of points is not correct, count= ", Int32Helper.toString(array.length), " The count MUST be one more than three times the number of curves to be drawn, because each Bezier curve requires two control points and an endpoint, and the initial curve requires an additional starting point." }));
        }
        final int n = (array.length - 1) / 3;
        final ItemList list = new ItemList();
        // Holds the current curve's start; after each curve it takes that curve's end point, so
        // consecutive curves chain.
        final FloatPoint copy = array[0].copy();
        int n2 = 1;
        for (int i = 0; i < n; ++i) {
            final FloatPoint floatPoint = array[n2++];
            final FloatPoint floatPoint2 = array[n2++];
            final FloatPoint floatPoint3 = array[n2++];
            double n3 = 0.01;
            // The step is chosen from the control polygon length: under 100 units it is 0.1 (about
            // 11 samples per curve), otherwise 0.01 (about 101).
            if (distance(copy, floatPoint) + distance(floatPoint, floatPoint2) + distance(floatPoint2, floatPoint3) < 100.0) {
                n3 = 0.1;
            }
            // The loop runs while t is below 1 + half a step, so a sample at or near t = 1 is
            // taken.
            for (double d = 0.0; d < 1.0 + n3 / 2.0; d += n3) {
                // Each curve's first sample repeats the previous curve's last one, so every joint
                // appears twice in the output.
                list.addItem(evaluateBezier(d, copy, floatPoint, floatPoint2, floatPoint3));
            }
            floatPoint3.copyTo(copy);
        }
        return (FloatPoint[])list.toArray(new FloatPoint[0]);
    }
    
    @Override
    public String toString() {
        // Arguments follow the label order: start, end, then the two control points.
        return StringUtils.format("ApsBezierSegment Color = \"{0}\", StartPoint = \"{1}\", EndPoint = \"{2}\", ControlPoint1 = \"{3}\", ControlPoint2 = \"{4}\"", new Object[] { this.color, this.points.getStartPoint(), this.points.getEndPoint(), this.points.getControl1(), this.points.getControl2() });
    }
    
    /**
     * Euclidean distance; the three distances summed above measure the control polygon.
     */
    private static double distance(final FloatPoint floatPoint, final FloatPoint floatPoint2) {
        final double n = floatPoint2.getX() - floatPoint.getX();
        final double n2 = floatPoint2.getY() - floatPoint.getY();
        return MathUtils.sqrt(n * n + n2 * n2);
    }
}
