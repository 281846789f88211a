package com.belvovio.viewer.internal.c.a.cd.g.shape;

import com.belvovio.viewer.internal.c.a.cd.g.path.BezierSegment;
import com.belvovio.viewer.internal.c.a.cd.g.path.ElementVisitor;
import com.belvovio.viewer.internal.c.a.cd.g.path.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.libs.core.drawing.graphics.raster2.Figure;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.GraphicsConverter;
import com.belvovio.viewer.internal.libs.core.drawing.graphics.raster2.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.geometry.path.BezierPath;
import com.belvovio.viewer.internal.geometry.path.Polyline2;

/**
 * Visitor that collects segments into a figure, one figure per subpath, and adds the figures to
 * the current contour.
 */
public class PathBuilder extends ElementVisitor {
    private GraphicsPath currentFigure;
    private Figure pathData;

    public PathBuilder() {
        // Created up front so segments visited before any visitStroke still have a figure to go
        // into.
        this.pathData = new Figure();
    }

    /**
     * Gets the current contour of object that is being constructed.
     */
    public final GraphicsPath getCurrentFigure() {
        return this.currentFigure;
    }

    protected final void setCurrentFigure(GraphicsPath value) {
        this.currentFigure = value;
    }

    /**
     * Begins a new contour with the fill mode of the given path.
     */
    @Override
    public void visitContent(com.belvovio.viewer.internal.libs.core.drawing.graphics.path.GraphicsPath path) {
        this.currentFigure = new GraphicsPath(path.getFillMode());
    }

    /**
     * Begins outline of a new contour.
     */
    @Override
    public void visitStroke(Subpath path) {
        // A fresh figure per subpath keeps segments of earlier subpaths from being carried over.
        pathData = new Figure();
    }

    /**
     * Completes the current figure, marks it closed when the subpath is closed, and adds it to the current
     * contour. Empty figures are skipped.
     */
    @Override
    public void finishStroke(Subpath path) {        
        if (pathData.getSegments().length == 0) {
            return;
        }

        if (pathData != null) {
            pathData.setClosed(path.isClosed());
        }

        // visitContent must have run first to create currentFigure.
        this.currentFigure.addFigure(pathData);
    }

    /**
     * Adds a polyline to the current figure; when all its points coincide, the last one is shifted slightly
     * so that the polyline is not degenerate.
     */
    @Override
    public void visitImage(PolyLineSegment2 segment) {
        PointF2[] points = GraphicsConverter.toPoints(segment.getPoints().toArray(new Vector3[0]));

        // Null or single-point arrays skip the check and are added unchanged.
        if (points != null && points.length > 1) {
            PointF2 firstPoint = points[0].copy();
            boolean equalPoints = true;
            for (int i = 1; i < points.length; i++) {
                equalPoints = PointF2.isEqual(firstPoint, points[i]);

                if (!equalPoints) {
                    break;
                }
            }

            if (equalPoints) {
                // The replacement lies 0.5 units right of the first point; for example, (10, 20)
                // becomes (10.5, 20).
                points[points.length - 1] =
                        new PointF2(firstPoint.getX() + 0.5f, firstPoint.getY());
            }
        }

        pathData.addItem(new Polyline2(points));
    }

    /**
     * Adds a cubic Bezier curve to the current figure, or a straight line when all its points coincide.
     */
    @Override
    public void visitText(BezierSegment segment) {
        PointF2[] points;
        // Coordinates are compared after rounding to two decimals, so 1.001 and 1.004 count as
        // equal. The chain start = control1 = control2 = end means all four points coincide.
        if (MathOps.round(segment.getCurve().getStart().getX(), 2) == MathOps.round(
                segment.getCurve().getControl1().getX(), 2) &&
                MathOps.round(segment.getCurve().getStart().getY(), 2) ==
                        MathOps.round(segment.getCurve().getControl1().getY(), 2) &&
                MathOps.round(segment.getCurve().getControl1().getX(), 2) == MathOps.round(
                        segment.getCurve().getControl2().getX(), 2) &&
                MathOps.round(segment.getCurve().getControl1().getY(), 2) ==
                        MathOps.round(segment.getCurve().getControl2().getY(), 2) &&
                MathOps.round(segment.getCurve().getControl2().getX(), 2) == MathOps.round(segment.getCurve().getEnd().getX
                        (), 2) &&
                MathOps.round(segment.getCurve().getControl2().getY(), 2) == MathOps.round(
                        segment.getCurve().getEnd().getY(), 2)) {
            // A collapsed curve is kept as a two-point line from start to end instead of being
            // dropped.
            points = GraphicsConverter.toPoints(new Vector3[] {
                    segment.getCurve().getStart(),
                    segment.getCurve().getEnd()});
            pathData.addItem(new Polyline2(points));
        } else {
            points = GraphicsConverter.toPoints(new Vector3[] {
                    segment.getCurve().getStart(),
                    segment.getCurve().getControl1(),
                    segment.getCurve().getControl2(),
                    segment.getCurve().getEnd()
            });
            // The four points are passed in the order start, control1, control2, end.
            pathData.addItem(new BezierPath(points));
        }
    }
}
