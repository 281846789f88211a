/*
 * Converts a java.awt Shape into a Path2 made of figures holding polyline and cubic Bezier
 * segments. convert walks the shape's PathIterator with an identity transform, buffering
 * consecutive line points in linePoints and curve points in curvePoints. A change of segment kind,
 * a move or a close flushes the pending buffer into currentSubpath through finishLines or
 * finishCurves. Each buffered run begins with currentPoint, so every emitted segment carries its
 * own start point. Quadratic segments are raised to cubics, so the output holds only lines and
 * cubic Beziers.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.objectmodel;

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

class PathConverter {

    private Path2 path;
    private PathFigure2 currentSubpath;

    /**
     * End point of the last segment added; it seeds each new line or curve run.
     */
    PointF2 currentPoint = PointF2.ZERO;
    private List<PointF2> linePoints;
    private List<PointF2> curvePoints;

    Path2 convert(Shape shape) {

        PathIterator iterator = shape.getPathIterator(new AffineTransform());
        // An empty shape yields null rather than an empty path.
        if (iterator.isDone())
            return null;

        linePoints = new ArrayList<PointF2>();
        curvePoints = new ArrayList<PointF2>();
        path = new Path2();
        // Even-odd winding maps to fill rule 0 and nonzero winding to 1.
        path.setFillRule(iterator.getWindingRule() == PathIterator.WIND_EVEN_ODD ? 0 : 1);
        double lastX = 0, lastY = 0, startX = 0, startY = 0;

        while (!iterator.isDone()) {

            // currentSegment fills one coordinate pair for moves and lines, two for quadratics and
            // three for cubics.
            double[] points = new double[6];
            switch (iterator.currentSegment(points)) {

                case PathIterator.SEG_CLOSE:
                    // Flushing with the close flag marks the figure closed and clears
                    // currentSubpath.
                    if (linePoints.size() > 0)
                        finishLines(true);
                    if (curvePoints.size() > 0)
                        finishCurves(true);
                    // After a close the current point is the start of the closed figure.
                    currentPoint = new PointF2((float) startX, (float) startY);
                    lastX = startX;
                    lastY = startY;
                    break;

                case PathIterator.SEG_LINETO:
                    addLinePoint(new PointF2((float) points[0], (float) points[1]));
                    lastX = points[0];
                    lastY = points[1];
                    break;

                case PathIterator.SEG_CUBICTO:
                    addCurvePoint(new PointF2((float) points[0], (float) points[1]));
                    addCurvePoint(new PointF2((float) points[2], (float) points[3]));
                    addCurvePoint(new PointF2((float) points[4], (float) points[5]));
                    lastX = points[4];
                    lastY = points[5];
                    break;

                case PathIterator.SEG_QUADTO:
                    // Quadratic to cubic: the controls are start + 2/3(control - start) and end +
                    // 2/3(control - end). From (0,0) with control (3,3) and end (6,0) this gives
                    // (2,2), (4,2), then (6,0).
                    addCurvePoint(new PointF2(
                            (float) (lastX + 2.0 / 3.0 * (points[0] - lastX)),
                            (float) (lastY + 2.0 / 3.0 * (points[1] - lastY))));
                    addCurvePoint(new PointF2(
                            (float) (points[2] + 2.0 / 3.0 * (points[0] - points[2])),
                            (float) (points[3] + 2.0 / 3.0 * (points[1] - points[3]))));
                    addCurvePoint(new PointF2((float) points[2], (float) points[3]));
                    lastX = points[2];
                    lastY = points[3];
                    break;

                case PathIterator.SEG_MOVETO:
                    // A move flushes pending runs unclosed and adds a new figure at once, even if
                    // no segment follows it.
                    finishLines(false);
                    finishCurves(false);

                    currentPoint = new PointF2((float) points[0], (float) points[1]);
                    lastX = startX = points[0];
                    lastY = startY = points[1];
                    currentSubpath = new PathFigure2();
                    path.add(currentSubpath);
                    break;

                default:
                    break;
            }

            iterator.next();
        }

        // Flush whatever run is still pending when the iterator ends.
        finishLines(false);
        finishCurves(false);

        // finish last open figure, probably drawing a single segment (MoveTo + LineTo)
        if (currentSubpath != null && currentSubpath.getSegmentCount() == 0) {
            // Adding a one-point polyline keeps a figure left without segments, such as one from a
            // trailing MoveTo, from staying empty.
            currentSubpath.addPolyLine(new PointF2[]{currentPoint});
        }

        return path;
    }

    /**
     * Pending curve points are flushed first so segment order is kept. A figure is created when a
     * close has cleared currentSubpath and a line follows without a MoveTo.
     */
    private void addLinePoint(PointF2 point) {

        if (curvePoints.size() > 0)
            finishCurves(false);

        if (currentSubpath == null) {
            currentSubpath = new PathFigure2();
            path.add(currentSubpath);
        }
        if (linePoints.size() == 0)
            linePoints.add(currentPoint);

        linePoints.add(point);

        currentPoint = point;
    }

    /**
     * On close, the last point is dropped if it equals the figure's start, since closing already
     * draws that edge. A square from (0,0) through (1,0), (1,1), (0,1) back to (0,0) keeps four
     * points. The start comes from the figure's first segment, or from this run if the figure has
     * none.
     */
    private void finishLines(boolean lastSegmentClose) {

        if (linePoints.size() > 0) {

            if (lastSegmentClose) { // LineTo (from last point to start point) + ClosePath
                PointF2 startPoint = extractStartPoint(currentSubpath);
                if (startPoint == null)
                    startPoint = linePoints.get(0);
                if (PointF2.isEqual(startPoint, linePoints.get(linePoints.size() - 1)))
                    linePoints.remove(linePoints.size() - 1);
            }

            currentSubpath.addPolyLine(linePoints.toArray(new PointF2[0]));
            linePoints.clear();
        }

        // currentSubpath can be null here when a move or the end of input flushes with nothing
        // pending.
        if (currentSubpath != null)
            currentSubpath.setClosed(lastSegmentClose);

        if (lastSegmentClose) {
            // ensure that next line segment will start new figure
            currentSubpath = null;
        }
    }

    /**
     * Called three times per cubic, so a run holds its start point followed by groups of three
     * points.
     */
    private void addCurvePoint(PointF2 point) {

        if (linePoints.size() > 0)
            finishLines(false);


        if (currentSubpath == null) {
            currentSubpath = new PathFigure2();
            path.add(currentSubpath);
        }
        if (curvePoints.size() == 0)
            curvePoints.add(currentPoint);

        curvePoints.add(point);
        currentPoint = point;
    }

    /**
     * The run passed to addBezierSegments holds its start point plus three points per curve.
     * Unlike finishLines, no end point is dropped on close.
     */
    private void finishCurves(boolean closed) {

        if (curvePoints.size() > 0) {
            currentSubpath.addBezierSegments(curvePoints.toArray(new PointF2[0]));
            curvePoints.clear();
        }

        if (currentSubpath != null)
            currentSubpath.setClosed(closed);

        if (closed) {
            // ensure that next line segment will start new figure
            currentSubpath = null;
        }
    }

    /**
     * Returns the first point of the figure's first segment when that segment is a polyline or
     * Bezier, and null otherwise.
     */
    private PointF2 extractStartPoint(PathFigure2 figure) {

        if (figure.getSegmentCount() == 0)
            return null;

        ApsNode segment = figure.getSegment(0);
        if (segment instanceof PolyLineSegment2) {
            return ((PolyLineSegment2) segment).getPoints().get(0);
        } else if (segment instanceof BezierSegment) {
            return ((BezierSegment) segment).getPoints().first();
        }

        return null;
    }
}
