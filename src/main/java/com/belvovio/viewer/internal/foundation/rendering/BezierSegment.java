package com.belvovio.viewer.internal.foundation.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.apsrender.ApsGraphicsRenderer;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

import java.awt.geom.Point2D;

/// <summary>
/// Defines a Bezier segment, defined by two key points and two auxiliary control points.
/// </summary>
public class BezierSegment extends ApsNode implements Visitable, Segment {
    /**
     * Kept as one instance for the segment's lifetime; constructors and setPoints write into it
     * with copyTo, and getPoints hands it out directly, so edits through getPoints change this
     * segment.
     */
    private BezierCurve points = new BezierCurve();
    /**
     * Constructors without a color argument leave the color as black.
     */
    private DrColor color = DrColor.BLACK;

    /// <summary>
    /// Initializes a new instance of the <see cref="BezierSegment"/> class.
    /// </summary>
    public BezierSegment() {
    }

    public BezierSegment(DrColor color) {
        this.color = color;
    }

    /// <summary>Initializes a new instance of the <see cref="BezierSegment" /> class.</summary>
    /// <param name="aBezierCurve">A Bezier segment.</param>
    public BezierSegment(BezierCurve aBezierCurve) {
        // The argument is copied into the field's own curve, so later changes to aBezierCurve do
        // not reach this segment.
        aBezierCurve.copyTo(points);
    }

    public BezierSegment(BezierCurve aBezierCurve, DrColor color) {
        this(aBezierCurve.copy());
        this.color = color;
    }

    /// <summary>Initializes a new instance of the <see cref="BezierSegment" /> class.</summary>
    /// <param name="p1">The start point of the segment.</param>
    /// <param name="p2">The first control point of the segment.</param>
    /// <param name="p3">The second control point of the segment.</param>
    /// <param name="p4">The end point of the segment.</param>
    public BezierSegment(PointF2 p1, PointF2 p2, PointF2 p3, PointF2 p4) {
        points = new BezierCurve();
        points.copyStartTo(p1.copy());
        points.copyControl1To(p2.copy());
        points.copyControl2To(p3.copy());
        points.copyEndTo(p4.copy());
    }

    /// <summary>Initializes a new instance of the <see cref="BezierSegment" /> class.</summary>
    /// <param name="p1">The start point of the segment.</param>
    /// <param name="p2">The first control point of the segment.</param>
    /// <param name="p3">The second control point of the segment.</param>
    /// <param name="p4">The end point of the segment.</param>
    public BezierSegment(Point2D.Float p1, Point2D.Float p2, Point2D.Float p3, Point2D.Float p4) {
        this(PointF2.fromPoint2D(p1), PointF2.fromPoint2D(p2), PointF2.fromPoint2D(p3),
                PointF2.fromPoint2D(p4));
    }

    public BezierSegment(PointF2 p1, PointF2 p2, PointF2 p3, PointF2 p4, DrColor color) {
        this(p1.copy(), p2.copy(), p3.copy(), p4.copy());
        this.color = color;
    }

    public BezierSegment(Point2D.Float p1, Point2D.Float p2, Point2D.Float p3, Point2D.Float p4, DrColor color) {
        this(PointF2.fromPoint2D(p1), PointF2.fromPoint2D(p2), PointF2.fromPoint2D(p3),
                PointF2.fromPoint2D(p4), color);

    }

    /// <summary>Initializes a new instance of the <see cref="BezierSegment" /> class.</summary>
    /// <param name="points">The points of the segment.</param>
    public BezierSegment(PointF2[] points) {
        // Needs at least four elements or this throws ArrayIndexOutOfBoundsException; anything
        // after index 3 is ignored.
        this(points[0].copy(), points[1].copy(), points[2].copy(), points[3].copy());
    }

    public BezierSegment(PointF2[] points, DrColor color) {
        this(points[0].copy(), points[1].copy(), points[2].copy(), points[3].copy(), color);
    }

    /// <summary>Initializes a new instance of the <see cref="BezierSegment" /> class.</summary>
    /// <param name="start">The start point of the segment.</param>
    /// <param name="control1">The first control point of the segment.</param>
    /// <param name="end">The end point of the segment.</param>
    public BezierSegment(PointF2 start, PointF2 control1, PointF2 end) {
        // Three-point form: only start, control1 and end are given, and BezierCurve builds the
        // rest from them.
        points = new BezierCurve(start.copy(), control1.copy(), end.copy());
    }

    public BezierSegment(Point2D.Float start, Point2D.Float control1, Point2D.Float end) {
        this(PointF2.fromPoint2D(start), PointF2.fromPoint2D(control1), PointF2.fromPoint2D(end));
    }

    public BezierSegment(PointF2 start, PointF2 control1, PointF2 end, DrColor color) {
        this(start.copy(), control1.copy(), end.copy());
        this.color = color;
    }

    public BezierSegment(Point2D.Float start, Point2D.Float control1, Point2D.Float end, DrColor color) {
        this(PointF2.fromPoint2D(start), PointF2.fromPoint2D(control1), PointF2.fromPoint2D(end), color);
    }

    /// <summary>Gets the points of the Bezier segment.</summary>
    public BezierCurve getPoints() {
        return points;
    }

    public void setPoints(BezierCurve aBezierCurve) {
        aBezierCurve.copyTo(points);
    }

    /// <summary>
    /// Passes this segment to the specified <paramref name="visitor" />.
    /// </summary>
    /// <param name="visitor">The visitor to call.</param>
    @Override
    public void accept(RenderVisitor visitor) {
        visitor.visitBezierSegment(this);
    }

    @Override
    public void accept(ApsGraphicsRenderer visitor) {
        visitor.visitBezierSegment(this);
    }

    @Override
    public ApsNode findChildren(RuntimeType needle) {
        // A segment has no children, so it returns itself whatever type is asked for.
        return this;
    }

    /// <summary>
    /// Transforms segment points using specified transformation matrix <paramref name="matrix" />.
    /// </summary>
    /// <param name="matrix">A transformation matrix to transform points by.</param>
    public void transform(Matrix2 matrix) {
        // The four points go into an array because Matrix2.transform works on an array; the
        // results are then written back in the same order: start, control1, control2, end.
        PointF2[] segmentPoints = new PointF2[4];
        segmentPoints[0] = points.getStart().copy();
        segmentPoints[1] = points.getControl1().copy();
        segmentPoints[2] = points.getControl2().copy();
        segmentPoints[3] = points.getEnd().copy();
        matrix.transform(segmentPoints);
        points.copyStartTo(segmentPoints[0].copy());
        points.copyControl1To(segmentPoints[1].copy());
        points.copyControl2To(segmentPoints[2].copy());
        points.copyEndTo(segmentPoints[3].copy());
    }

    /// <summary>Creates a new segment with copies of this segment's points and its color.</summary>
    public ApsNode reverse() {
        // Each point is rebuilt from its x and y, so the result shares no point objects with this
        // segment.
        BezierCurve swappedBezier = new BezierCurve();
        swappedBezier.copyStartTo(new PointF2(points.getStart().getX(), points.getStart().getY()));
        swappedBezier.copyEndTo(new PointF2(points.getEnd().getX(), points.getEnd().getY()));
        swappedBezier
                .copyControl1To(new PointF2(points.getControl1().getX(), points.getControl1().getY()));
        swappedBezier
                .copyControl2To(new PointF2(points.getControl2().getX(), points.getControl2().getY()));
        BezierSegment reversed = new BezierSegment(swappedBezier.copy(), color);
        // Writes into the new segment's own curve, so the returned node is separate from
        // swappedBezier.
        swappedBezier.copyTo(reversed.points);
        return reversed;
    }

    public DrColor getColor() {
        return color;
    }

    public void setColor(DrColor color) {
        this.color = color;
    }


}
