/*
 * Turns a visited GraphicsPath2 tree into a GraphicsPath built from CompositeShape figures. As a
 * GraphicsVisitor it is called once per node. Visiting a GraphicsPath2 starts a fresh path with
 * the same fill mode. Each PathFigure2 opens a new figure that is appended to that path, and
 * polyline and Bezier segments add shapes to the figure opened last. The path must therefore be
 * visited before any figure, since adding a figure to a null path fails. Segments whose points all
 * coincide are replaced by short lines so they are still drawn.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paths2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.GeometryConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.BezierSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.BezierSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PathFigure2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CompositeShape;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes3.BezierCurve;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes3.Polyline2;

public class PathShapeBuilder extends GraphicsVisitor {
    /**
     * Result being built; it is null until a GraphicsPath2 is visited and is replaced on each such
     * visit.
     */
    private GraphicsPath path;
    private CompositeShape currentFigure;

    /**
     * The shape created here is never added to a path; it only gives segment visits a target
     * before the first figure visit.
     */
    public PathShapeBuilder() {
        currentFigure = new CompositeShape();
    }

    public GraphicsPath getPath() {
        return path;
    }

    /**
     * Lets a subclass put back an earlier path, as PathUnionBuilder does after leaving a nested
     * path.
     */
    protected void setPath(GraphicsPath value) {
        path = value;
    }

    @Override
    public void visit(GraphicsPath2 path) {
        this.path = new GraphicsPath(path.getFillMode());
    }

    @Override
    public void visit(PathFigure2 figure) {
        currentFigure = new CompositeShape();
        path.addFigure(currentFigure);
    }

    @Override
    public void leave(PathFigure2 figure) {
        // Only a closed figure changes the shape, so an open figure keeps whatever closed flag its
        // shape already had.
        if (figure.isClosed() && (currentFigure != null)) {
            currentFigure.setClosed(figure.isClosed());
        }
    }

    @Override
    public void visit(PolyLineSegment2 segment) {
        PointF2[] points = GeometryConverter.toPointFs(segment.getPoints().toArray(new FloatPoint[]{}));
        // Empty or one-point polylines are added unchanged; the scan below stops at the first
        // point that differs from the first one.
        if (points.length > 1) {
            boolean isEach = true;

            PointF2 firstPoint = points[0];
            for (int i = 1; i < points.length; ++i) {
                if (PointF2.op_Inequality(firstPoint, points[i])) {
                    isEach = false;
                    break;
                }
            }

            // A polyline of identical points is widened so that it stays visible.
            if (isEach) {
                // For example (3,4),(3,4),(3,4) becomes (3,4),(3,4),(3.5,4), a half-unit
                // horizontal line.
                points[points.length - 1] = new PointF2(firstPoint.getX() + 0.5f, firstPoint.getY());
            }
        }

        currentFigure.addShape(new Polyline2(points));
    }

    @Override
    public void visit(BezierSegment2 segment)
    {
        // The test below compares start, control 1, control 2 and end in turn after rounding each
        // coordinate to two decimals, so 1.001 and 1.004 count as the same value.
        BezierSegment bezierSegment = segment.getPoints();

        // A curve whose points all coincide is added as a straight line.
        if ((MathUtils.round((double) bezierSegment.getStartPoint().getX(), 2) == MathUtils.round((double) bezierSegment.getControl1().getX(), 2))
                && (MathUtils.round((double) bezierSegment.getStartPoint().getY(), 2) == MathUtils.round((double) bezierSegment.getControl1().getY(), 2))
                && (MathUtils.round((double) bezierSegment.getControl1().getX(), 2) == MathUtils.round((double) bezierSegment.getControl2().getX(), 2))
                && (MathUtils.round((double) bezierSegment.getControl1().getY(), 2) == MathUtils.round((double) bezierSegment.getControl2().getY(), 2))
                && (MathUtils.round((double) bezierSegment.getControl2().getX(), 2) == MathUtils.round((double) bezierSegment.getEndPoint().getX(), 2))
                && (MathUtils.round((double) bezierSegment.getControl2().getY(), 2) == MathUtils.round((double) bezierSegment.getEndPoint().getY(), 2))) {
            // Only the start and end points are kept, giving a two-point line.
            PointF2[] tmpPoints = GeometryConverter.toPointFs(new FloatPoint[]{
                    bezierSegment.getStartPoint(),
                    bezierSegment.getEndPoint()
            });

            currentFigure.addShape(new Polyline2(tmpPoints));

            return;
        }

        PointF2[] pathPoints = GeometryConverter.toPointFs(new FloatPoint[]{
                bezierSegment.getStartPoint(),
                bezierSegment.getControl1(),
                bezierSegment.getControl2(),
                bezierSegment.getEndPoint()
        });

        // Any other curve keeps all four points in start, control, control, end order.
        currentFigure.addShape(new BezierCurve(pathPoints));
    }
}
