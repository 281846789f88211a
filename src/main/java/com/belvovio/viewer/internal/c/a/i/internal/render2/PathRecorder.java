/*
 * Turns a group's figures and segments into a DrawParams. Each group start creates a new
 * DrawParams with the group's fill mode, and each figure start begins a fresh GraphicsPath.
 * Polylines and Bezier curves are appended to that figure as segments, and each non-empty figure
 * is added to the DrawParams when it ends. Figures must arrive after a group start, since endPen
 * adds to the current path.
 */
package com.belvovio.viewer.internal.c.a.i.internal.render2;

import com.belvovio.viewer.internal.drawing3.DrawParams;
import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing.paths.BezierCurve;
import com.belvovio.viewer.internal.drawing.paths.BezierSegment;
import com.belvovio.viewer.internal.drawing.paths.Figure;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.paths.GraphicsPath;
import com.belvovio.viewer.internal.drawing.paths.NodeVisitor;
import com.belvovio.viewer.internal.drawing.paths.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.DrawingConverter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.text.BezierPath;
import com.belvovio.viewer.internal.c.a.i.text.PointPath;

public class PathRecorder extends NodeVisitor {
    /**
     * The result of the most recent group; each group start replaces it rather than clearing it.
     */
    private DrawParams path;
    /**
     * The figure being built; each figure start replaces it.
     */
    private com.belvovio.viewer.internal.bundled.graphics.imaging.GraphicsPath figure =
            new com.belvovio.viewer.internal.bundled.graphics.imaging.GraphicsPath();

    public DrawParams getPath() {
        return this.path;
    }

    protected void setPath(DrawParams value) {
        this.path = value;
    }

    @Override
    public void visitGroupStart(GraphicsPath node) {
        this.path = new DrawParams(node.getFillMode());
    }

    @Override
    public void visitPen(Figure node) {
        this.figure = new com.belvovio.viewer.internal.bundled.graphics.imaging.GraphicsPath();
    }

    @Override
    public void endPen(Figure node) {
        if (this.figure == null) return;

        // Figures with no segments are dropped, so empty figures never reach the path.
        if (this.figure.getConnectedPaths().length == 0) return;

        this.figure.setClosed(node.isClosed());
        this.path.addPath(this.figure);
    }

    @Override
    public void visitPolyline(PolyLineSegment2 node) {
        PointF2[] points = DrawingConverter.toPointFArray(node.getPoints().toArray(new FloatPoint[0]));

        // workaround: avoid single point segments
        if (points.length > 1) {
            // If every point equals the first, the last point is moved 0.5 to the right so the
            // segment has some length: (3,4),(3,4) becomes (3,4),(3.5,4). A one-point array is
            // left as it is.
            boolean allPointsEqual = true;
            PointF2 firstPoint = points[0];
            // The scan stops at the first point that differs.
            for (int i = 1; i < points.length; i++)
                if (PointF2.areNotEqual(firstPoint, points[i])) {
                    allPointsEqual = false;
                    break;
                }
            if (allPointsEqual)
                points[points.length - 1] = new PointF2(firstPoint.getX() + 0.5f, firstPoint.getY());
        }
        this.figure.addSegment(new PointPath(points));
    }

    @Override
    public void visitBezier(BezierSegment node) {
        // Compares adjacent pairs: start with first control, first control with second, and second
        // control with end. Equal rounded values chain together, so a match means all four points
        // coincide; x values 1.004, 1.001, 1.0 and 1.003 all round to 1.0 and, with equal y
        // values, yield a two-point line.
        BezierCurve curve = node.getCurve();
        // a curve whose points all coincide (rounded to two decimals) is added as a plain line
        if (MathHelper.Round((double) curve.getStartPoint().getX(), 2) ==
                MathHelper.Round((double) curve.getControlPoint1().getX(), 2) &&
                MathHelper.Round((double) curve.getStartPoint().getY(), 2) ==
                        MathHelper.Round((double) curve.getControlPoint1().getY(), 2) &&
                MathHelper.Round((double) curve.getControlPoint1().getX(), 2) ==
                        MathHelper.Round((double) curve.getControlPoint2().getX(), 2) &&
                MathHelper.Round((double) curve.getControlPoint1().getY(), 2) ==
                        MathHelper.Round((double) curve.getControlPoint2().getY(), 2) &&
                MathHelper.Round((double) curve.getControlPoint2().getX(), 2) ==
                        MathHelper.Round((double) curve.getEndPoint().getX(), 2) &&
                MathHelper.Round((double) curve.getControlPoint2().getY(), 2) ==
                        MathHelper.Round((double) curve.getEndPoint().getY(), 2)) {
            PointF2[] points = DrawingConverter.toPointFArray(new FloatPoint[] {
                    curve.getStartPoint(), curve.getEndPoint() });
            this.figure.addSegment(new PointPath(points));
        } else {
            // Otherwise all four points go into a cubic Bezier segment, in the order start,
            // control, control, end.
            PointF2[] points = DrawingConverter.toPointFArray(new FloatPoint[] {
                    curve.getStartPoint(), curve.getControlPoint1(), curve.getControlPoint2(), curve.getEndPoint() });
            this.figure.addSegment(new BezierPath(points));
        }
    }
}
