/*
 * Converts a java.awt Shape into a Path2 made of figures that hold polyline and Bézier segments.
 * toGraphicsPath walks the shape's path iterator, gathering line and curve points in two buffers,
 * and a flush turns the buffered points into one segment of the current figure. addLinePoint and
 * addCurvePoint each flush the other buffer first, so at most one buffer holds points at any time
 * and segments keep their drawing order. A move-to starts a new figure, and a close marks the
 * current figure closed.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.aps.device;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.BezierSegment;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure2;
import com.belvovio.viewer.internal.foundation.rendering.PolyLineSegment2;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.List;

class PathBuilder {
    private Path2 path;
    private PathFigure2 currentFigure;

    /**
     * The pen position; each buffer starts with it, so a new segment begins where the previous one
     * ended.
     */
    PointF2 currentPoint = PointF2.EMPTY;
    private List<PointF2> linePoints;
    private List<PointF2> curvePoints;

    Path2 toGraphicsPath(Shape shape) {
        PathIterator iterator = shape.getPathIterator(new AffineTransform());
        // An empty shape yields null rather than an empty path.
        if (iterator.isDone()) {
            return null;
        }

        linePoints = new ArrayList<PointF2>();
        curvePoints = new ArrayList<PointF2>();

        this.path = new Path2();
        // Even-odd winding maps to fill mode 0, and any other rule maps to 1.
        this.path.setFillMode(iterator.getWindingRule() == PathIterator.WIND_EVEN_ODD ? 0 : 1);
        double lastX = 0, lastY = 0, startX = 0, startY = 0;

        // Iterate through the path's segments.
        while (!iterator.isDone()) {
            // currentSegment fills up to three coordinate pairs into this array.
            double[] coordinates = new double[6];
            switch (iterator.currentSegment(coordinates)) {
                case PathIterator.SEG_CLOSE:
                    if (linePoints.size() > 0) {
                        flushLines(true);
                    }
                    if (curvePoints.size() > 0) {
                        flushCurves(true);
                    }
                    // After a close the current point is the start of the closed figure.
                    currentPoint = new PointF2((float) startX, (float) startY);
                    lastX = startX;
                    lastY = startY;
                    break;

                case PathIterator.SEG_MOVETO:
                    // The previous figure is flushed but left open. The new figure is added to the
                    // path at once, even if no segment follows it.
                    flushLines(false);
                    flushCurves(false);
                    final PointF2 startPoint = new PointF2((float) coordinates[0], (float) coordinates[1]);
                    currentPoint = startPoint;
                    lastX = startX = coordinates[0];
                    lastY = startY = coordinates[1];
                    currentFigure = new PathFigure2();
                    path.addChild((ApsNode) currentFigure);
                    break;

                case PathIterator.SEG_LINETO:
                    addLinePoint(new PointF2((float) coordinates[0], (float) coordinates[1]));
                    lastX = coordinates[0];
                    lastY = coordinates[1];
                    break;

                case PathIterator.SEG_CUBICTO:
                    addCurvePoint(new PointF2((float) coordinates[0], (float) coordinates[1]));
                    addCurvePoint(new PointF2((float) coordinates[2], (float) coordinates[3]));
                    addCurvePoint(new PointF2((float) coordinates[4], (float) coordinates[5]));
                    lastX = coordinates[4];
                    lastY = coordinates[5];
                    break;

                case PathIterator.SEG_QUADTO:
                    // A quadratic is raised to the cubic with the same curve.
                    addCurvePoint(new PointF2(
                            (float) (lastX + 2.0 / 3.0 * (coordinates[0] - lastX)),
                            (float) (lastY + 2.0 / 3.0 * (coordinates[1] - lastY))));
                    // Each cubic control point lies two thirds of the way from an end point toward
                    // the quadratic control point. From (0,0) with control (3,3) to (6,0), the
                    // cubic controls are (2,2) and (4,2).
                    addCurvePoint(new PointF2(
                            (float) (coordinates[2] + 2.0 / 3.0 * (coordinates[0] - coordinates[2])),
                            (float) (coordinates[3] + 2.0 / 3.0 * (coordinates[1] - coordinates[3]))));
                    addCurvePoint(new PointF2((float) coordinates[2], (float) coordinates[3]));
                    lastX = coordinates[2];
                    lastY = coordinates[3];
                    break;

                default:
                    break;
            }
            iterator.next();
        }
        // Pending points are flushed as open segments, since the shape's last figure may have no
        // close.
        flushLines(false);
        flushCurves(false);

        // If the last figure got no segment, as after a lone final move-to, it still receives a
        // one-point polyline at the pen position.
        if (currentFigure != null && currentFigure.getChildCount() == 0) {
            currentFigure.addPolyLine(new PointF2[]{currentPoint});
        }
        return path;
    }

    private void addLinePoint(PointF2 point) {
        // Check if we need to flush curve points first.
        if (curvePoints.size() > 0) {
            flushCurves(false);
        }

        // Lines that follow a close without a move-to open a new figure, because the close cleared
        // currentFigure.
        if (currentFigure == null) {
            currentFigure = new PathFigure2();
            path.addChild((ApsNode) currentFigure);
        }
        // Add start point.
        if (linePoints.size() == 0) {
            linePoints.add(this.currentPoint);
        }
        linePoints.add(point);
        this.currentPoint = point;
    }

    private void flushLines(boolean closeFigure) {
        if (linePoints.size() > 0) {
            if (closeFigure) {
                final PointF2 figureStartPoint = getFigureStartPoint(currentFigure);
                final PointF2 endPoint = figureStartPoint != null ? figureStartPoint : linePoints.get(0);
                final PointF2 lastPoint = linePoints.get(linePoints.size() - 1);
                // A last point that repeats the figure's start is dropped, since closing the
                // figure joins back to the start; for example, (0,0),(5,0),(5,5),(0,0) becomes
                // (0,0),(5,0),(5,5).
                if (PointF2.areEqual(endPoint, lastPoint)) {
                    linePoints.remove(linePoints.size() - 1);
                }
            }
            currentFigure.addPolyLine(linePoints.toArray(new PointF2[0]));
            linePoints.clear();
        }
        if (currentFigure != null) {
            // The closed flag is set even when no points were buffered, and a close then detaches
            // the figure so that the next segment starts a new one.
            currentFigure.setClosed(closeFigure);
        }
        if (closeFigure) {
            currentFigure = null;
        }
    }

    private void addCurvePoint(PointF2 point) {
        // Check if we need to flush line points first.
        if (linePoints.size() > 0) {
            flushLines(false);
        }

        if (currentFigure == null) {
            currentFigure = new PathFigure2();
            path.addChild((ApsNode) currentFigure);
        }
        if (curvePoints.size() == 0) {
            // The curve buffer holds the start point followed by three points per cubic, so n
            // curves give 1 + 3n points.
            curvePoints.add(this.currentPoint);
        }
        curvePoints.add(point);
        this.currentPoint = point;
    }

    private void flushCurves(boolean closeFigure) {
        if (curvePoints.size() > 0) {
            currentFigure.addBezierSegments(curvePoints.toArray(new PointF2[0]));
            curvePoints.clear();
        }
        if (currentFigure != null) {
            currentFigure.setClosed(closeFigure);
        }
        if (closeFigure) {
            currentFigure = null;
        }
    }

    private PointF2 getFigureStartPoint(PathFigure2 figure) {
        // The start is the first point of the figure's first segment. It is null for an empty
        // figure or an unknown segment type, and flushLines then compares against the first
        // buffered point.
        if (figure.getChildCount() == 0) {
            return null;
        }
        ApsNode segment = figure.getChild(0);
        if (segment instanceof PolyLineSegment2) {
            PolyLineSegment2 lineSegment = (PolyLineSegment2) segment;
            return (PointF2) lineSegment.getPoints().get(0);
        }
        if (segment instanceof BezierSegment) {
            BezierSegment curve = (BezierSegment) segment;
            return curve.getPoints().getFirst();
        }
        return null;
    }
}
