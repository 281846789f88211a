/*
 * Implements canvas drawing calls on top of PathOperation, reducing lines, rectangles, polygons
 * and paths to Java2D shapes for its drawing primitives under the canvas transform and clip. A
 * null pen or a non-negative pen width makes drawLine draw one segment, while a negative width
 * makes it trace the line as pixel-aligned unit segments. Paths enter through drawPath, which in
 * hint mode 3 shortcuts two-point lines and rectangles and otherwise hands off to
 * drawPathWithFill. That method may straighten nearly flat curved subpaths, inset a lone closed
 * polygon for pen alignment 1, and split the path into figures so drawStrokedPath can attach
 * custom caps, restoring the entry transform when it finishes. TextRun and TextLine are plain
 * mutable records for laid-out text.
 */
package com.belvovio.viewer.internal.c.a.n.internal.graphics;

import com.belvovio.viewer.internal.engine.rendering.core.internal.common.Ref;
import com.belvovio.viewer.internal.core.engine.dotnet.internal.diagnostics.Debug2;
import com.belvovio.viewer.internal.engine.rendering.core.internal.geometry.GeometryUtils;
import com.belvovio.viewer.internal.engine.rendering.core.internal.geometry.ShapeWrapper;
import com.belvovio.viewer.internal.engine.rendering.core.internal.graphics2.GraphicsPath;
import com.belvovio.viewer.internal.c.a.n.internal.graphics2.LineCap;
import com.belvovio.viewer.internal.c.a.n.internal.graphics2.Matrix2;
import com.belvovio.viewer.internal.engine.rendering.core.internal.units.ScaleCalculator;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Layers concrete drawing calls over PathOperation, whose transform, clip, hint mode and shape
 * primitives (drawShape, drawShapePair, drawShapeOutline) produce the output; most public methods
 * here reduce their input to shapes passed to those calls.
 */
class GraphicsCanvas extends PathOperation {

    private Integer defaultLevel = 3;
    private Integer endDepth = 3;
    private int defaultDepth = 4;
    private int lineCap = 1;

    /**
     * Draws an image at the specified position at its original size.
     *
     * @param image the image to draw
     * @param x     the x-coordinate of the upper-left corner
     * @param y     the y-coordinate of the upper-left corner
     */
    @Override
    public void drawImage(RasterImage2 image, int x, int y) {
        if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");

        // Passing the image's own width and height to drawImageRect draws it at its native size in
        // the current coordinate space.
        drawImageRect(image, x, y, image.getWidth(), image.getHeight());
    }

    /**
     * Draws a line joining two points.
     *
     * @param pen the pen to draw with
     * @param pt1 the start point
     * @param pt2 the end point
     */
    public void drawLine(Pen pen, FloatPoint pt1, FloatPoint pt2) {
        // Only unpacks the points; the zero-length, null-pen and negative-width handling all
        // happen in the float overload.
        drawLine(pen, pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY());
    }

    /**
     * Math.round rounds halves toward positive infinity, so 2.5 becomes 3 and -2.5 becomes -2; the
     * long result is widened back to double for Line2D coordinates.
     */
    private double roundCoordinate(double value) {
        return (double) Math.round(value);
    }

    /**
     * Draws a line joining two points.
     *
     * @param pen the pen to draw with
     * @param x1  x of the first point
     * @param y1  y of the first point
     * @param x2  x of the second point
     * @param y2  y of the second point
     */
    @Override
    public void drawLine(Pen pen, float x1, float y1, float x2, float y2) {
        // A zero-length line draws nothing, before any pen test, so equal endpoints never reach
        // drawShape whatever the pen.
        if (x1 == x2 && y1 == y2)
            return;
        // A null pen or a pen width of zero or more takes the ordinary path of one Line2D; only a
        // negative width, which implies a non-null pen, falls through to the stepped drawing
        // below.
        if (pen == null || pen.getPenWidth() >= 0) {
            drawSegment(pen, x1, y1, x2, y2);
            return;
        }
        // A negative pen width draws the line as a chain of short pixel-aligned segments.
        int swap = 0;
        // Exchanges the endpoints so that y1 <= y2 afterwards; from here yStep is 0 or +1 and the
        // segments are generated downward in y.
        if (y2 < y1) {
            {
                // The temporaries leave x1,y1 holding the old second point and x2,y2 the old first
                // point.
                float tmp = y2;
                float _y2 = y1;
                y1 = tmp;

                tmp = x2;
                float _x1 = x1;
                x1 = tmp;
                x2 = _x1;
                y2 = _y2;
            }
            swap = 1;
        }
        // Extents at or below this tolerance count as zero, so a near-horizontal or near-vertical
        // line uses the simpler three-segment branches.
        float EPS = 0.0001f;
        float dx = x2 - x1;
        float dy = y2 - y1;
        float basXStep = Math.abs(dx);
        float basYStep = Math.abs(dy);
        // signum gives -1, 0 or 1, the unit direction in which each pixel step moves.
        float xStep = Math.signum(dx);
        float yStep = Math.signum(dy);

        int stepsCount = 0;
        if (basYStep <= EPS && basXStep <= EPS) {
            return;
        } else if (basYStep < EPS) {
            drawShape(pen, new Line2D.Double(Math.round(x1), Math.round(y1), Math.round(x1 + 1 * xStep), Math.round(y1)));
            drawShape(pen, new Line2D.Double(Math.round(x1), Math.round(y1), Math.round(x2), Math.round(y2)));
            drawShape(pen, new Line2D.Double(Math.round(x2), Math.round(y2), Math.round(x2 + 1 * xStep), Math.round(y2)));
        } else if (basXStep < EPS) {
            drawShape(pen, new Line2D.Double(Math.round(x1), Math.round(y1), Math.round(x1), Math.round(y1 + 1 * yStep)));
            drawShape(pen, new Line2D.Double(Math.round(x1), Math.round(y1), Math.round(x2), Math.round(y2)));
            drawShape(pen, new Line2D.Double(Math.round(x2), Math.round(y2), Math.round(x2), Math.round(y2 + 1 * yStep)));
        } else if (basXStep <= basYStep) {
            double angleFactor = basYStep / (basYStep + (basYStep / basXStep > 1 ? basYStep / basXStep - 1 : 0));
            // The bound is inclusive, so round(basXStep)+1 columns are drawn; dx=2 gives columns
            // 0, 1 and 2, covering both endpoint columns.
            for (stepsCount = 0; stepsCount <= roundCoordinate((double) basXStep); stepsCount++) {
                int angleLineDash = (int) 0;
                // Draws the whole unit steps of this column, each starting at the column's rounded
                // base y offset by angleLineDash units along yStep.
                for (angleLineDash = 0; angleLineDash < Math.floor(basYStep * angleFactor / basXStep); angleLineDash++) {
                    double tmpX1 = roundCoordinate((double) (x1 + stepsCount * xStep));
                    double tmpX2 = tmpX1;
                    double tmpY1 = roundCoordinate((double) y1 + stepsCount * angleFactor * dy / basXStep);
                    double tmpY2 = roundCoordinate((double) y1 + stepsCount * angleFactor * dy / basXStep);
                    tmpY1 += angleLineDash * yStep;
                    tmpY2 += (angleLineDash + 1) * yStep;
                    drawShape(pen, new Line2D.Double(tmpX1, tmpY1, tmpX2, tmpY2));
                }
                // angleLineDash now equals the number of unit steps drawn, so this segment starts
                // where they ended and runs to the rounded base of the next column, which may
                // coincide with its start point.
                double tmpY1 = roundCoordinate((double) y1 + stepsCount * angleFactor * dy / basXStep);
                tmpY1 += angleLineDash * yStep;
                if (stepsCount <= roundCoordinate((double) basXStep)) {
                    double tmpX1 = roundCoordinate((double) (x1 + stepsCount * xStep));
                    double tmpX2 = tmpX1;
                    double tmpY2 = roundCoordinate((double) (y1 + (stepsCount + 1) * angleFactor * dy / basXStep));
                    drawShape(pen, new Line2D.Double(tmpX1, tmpY1, tmpX2, tmpY2));
                }
            }
        } else {
            // Shallow line: the same scheme with x and y exchanged, walking one row per unit of y
            // and filling it with horizontal unit segments; e.g. dx=6, dy=2 again gives
            // angleFactor 0.75 and 2.25 units of x per row.
            double angleFactor = basXStep / (basXStep + (basXStep / basYStep > 1 ? basXStep / basYStep - 1 : 0));
            for (stepsCount = 0; stepsCount <= roundCoordinate((double) basYStep); stepsCount++) {
                int angleLineDash = (int) 0;
                for (angleLineDash = 0; angleLineDash < Math.floor(basXStep * angleFactor / basYStep); angleLineDash++) {
                    double tmpX1 = roundCoordinate((double) x1 + stepsCount * angleFactor * dx / basYStep);
                    double tmpX2 = roundCoordinate((double) x1 + stepsCount * angleFactor * dx / basYStep);
                    double tmpY1 = roundCoordinate((double) (y1 + stepsCount * yStep));
                    double tmpY2 = roundCoordinate((double) (y1 + stepsCount * yStep));
                    tmpX1 += angleLineDash * xStep;
                    tmpX2 += (angleLineDash + 1) * xStep;
                    drawShape(pen, new Line2D.Double(tmpX1, tmpY1, tmpX2, tmpY2));
                }
                // Joins the end of this row's unit steps to the rounded x where the next row
                // begins.
                double tmpX1 = roundCoordinate((double) x1 + stepsCount * angleFactor * dx / basYStep);
                tmpX1 += angleLineDash * xStep;
                if (stepsCount <= roundCoordinate((double) basYStep)) {
                    double tmpX2 = roundCoordinate((double) (x1 + (stepsCount + 1) * angleFactor * dx / basYStep));
                    double tmpY1 = roundCoordinate((double) (y1 + stepsCount * yStep));
                    double tmpY2 = roundCoordinate((double) (y1 + stepsCount * yStep));
                    drawShape(pen, new Line2D.Double(tmpX1, tmpY1, tmpX2, tmpY2));
                }
            }
        }
    }

    /**
     * Skips zero-length segments and otherwise strokes a single float-precision line, passing the
     * pen through unchanged.
     */
    private void drawSegment(Pen pen, float x1, float y1, float x2, float y2) {
        if (x1 == x2 && y1 == y2)
            return;
        drawShape(pen, new Line2D.Float(x1, y1, x2, y2));
    }

    /**
     * Draws a series of lines that connect an array of Point structures.
     *
     * @param pen    the pen to draw with
     * @param points the vertices to connect
     */
    @Override
    public void drawPolygon(Pen pen, FloatPoint[] points) {
        // The points are joined by addLines into one path, and the whole path goes to drawShape in
        // a single call.
        GraphicsPath path = new GraphicsPath();
        path.addLines(points);

        drawShape(pen, (Shape) path);
    }

    /**
     * Builds the straight replacement for a flattened curve: p1 and p2 span the curve's extent,
     * and p3 and p4 (its first and last points) are dropped onto the p1–p2 line along the
     * direction perpendicular to it, giving q1 and q2. The path runs q1, p1, p2, q2 and is closed
     * only when fillInterior is set.
     */
    private static GraphicsPath createJoinPath(FloatPoint p1, FloatPoint p2, FloatPoint p3, FloatPoint p4,
                                               boolean fillInterior) {
        double angleP = GeometryUtils.angleBetween(p1, p2) + Math.PI / 2;
        // The point 10 units from p3 along angleP only fixes the direction of the second line;
        // that distance does not move the intersection.
        FloatPoint q1 = GeometryUtils.intersection(p1, p2, p3, GeometryUtils.pointAtAngle(p3, angleP, 10));
        FloatPoint q2 = GeometryUtils.intersection(p1, p2, p4, GeometryUtils.pointAtAngle(p4, angleP, 10));

        GraphicsPath join = new GraphicsPath();
        join.addLine(q1, p1);
        join.addLine(p1, p2);
        join.addLine(p2, q2);
        if (fillInterior)
            join.closeFigure();

        return join;
    }

    /**
     * Tests one subpath for being nearly a straight line after the current transform and, if so,
     * replaces path.value with a join path and returns true; otherwise path.value is left as it
     * was and false is returned. An empty subpath returns false at once.
     */
    private boolean straightenCurve(Ref<GraphicsPath> path) {
        GraphicsPath curvePath = path.value;
        if (!curvePath.hasData())
            return false;

        // farPoint and pt1 are opposite corners of the bounding box, (minX,maxY) and (maxX,minY),
        // so a diagonal angle near 0 or near ±π/2 signals a box much wider than tall or much
        // taller than wide.
        FloatPoint farPoint = new FloatPoint(
            (float) curvePath.getBounds2D().getMinX(),
            (float) curvePath.getBounds2D().getMaxY());

        FloatPoint pt1 = new FloatPoint(
            (float) curvePath.getBounds2D().getMaxX(),
            (float) curvePath.getBounds2D().getMinY());

        FloatPoint firstPoint = curvePath.getPoints()[0];
        FloatPoint lastPoint = curvePath.getLastPoint();
        // A last point type carrying the 128 bit marks a closed figure; that result becomes
        // createJoinPath's fillInterior.
        boolean curveIsClosed =
            (curvePath.getPointTypes()[curvePath.getPointTypes().length - 1] & 128) != 0;

        // Works on a deep clone so the rotation and transform below never alter the caller's
        // subpath.
        GraphicsPath pathCopy = (GraphicsPath) curvePath.deepClone();
        double angle = GeometryUtils.angleBetween(farPoint, pt1);
        // 0.0175 radians is about one degree of tolerance on each of the three angle tests.
        double angleTol = 0.0175f;
        if (angle <= angleTol && angle >= -angleTol ||
            Math.abs(angle - Math.PI / 2) <= angleTol ||
            Math.abs(angle + Math.PI / 2) <= angleTol) {
            Matrix2 mtx = new Matrix2();
            // Rotating by minus the diagonal's angle, in degrees, lines the box up with the axes;
            // applying the current transform then measures its size in the space that transform
            // maps to.
            mtx.rotate((float) -Math.toDegrees(angle));
            pathCopy.transform(mtx);
            pathCopy.transform(getTransform());
            Rectangle2 bounds = new Rectangle2((float) pathCopy.getBounds2D().getMinX(),
                (float) pathCopy.getBounds2D().getMinY(),
                (float) pathCopy.getBounds2D().getWidth(),
                (float) pathCopy.getBounds2D().getHeight());
            // A result thinner than 1.5 units in either direction counts as a line; e.g. a 100 by
            // 1 box, rotated and left unscaled, stays about 1 unit tall and is replaced.
            if (bounds.getWidth() < 1.5f || bounds.getHeight() < 1.5f) {
                path.value = createJoinPath(farPoint, pt1, firstPoint, lastPoint, curveIsClosed);
                return true;
            }
        }
        return false;
    }

    /**
     * Applies straightenCurve to every subpath of a path that has curves and data. Paths without
     * curves, or where no subpath qualifies, come back as the same object; otherwise a new path is
     * assembled from original and replaced subpaths in their original order.
     */
    private GraphicsPath simplifyClosedPath(GraphicsPath path) {
        if (!path.hasCurve() || !path.hasData())
            return path;

        GraphicsPath[] subpaths = path.getSubpaths(false);
        boolean anyCurvesConverted = false;
        for (int i = 0; i < subpaths.length; i++) {
            // The Ref lets straightenCurve hand back a replacement subpath alongside its boolean
            // result.
            Ref<GraphicsPath> curve = new Ref<GraphicsPath>(subpaths[i]);
            if (straightenCurve(curve)) {
                anyCurvesConverted = true;
                subpaths[i] = curve.value;
            }
        }
        if (!anyCurvesConverted)
            return path;

        GraphicsPath pathCopy = new GraphicsPath();
        for (GraphicsPath subpath : subpaths)
            pathCopy.addPath(subpath, false);

        return pathCopy;
    }

    /**
     * Finds where vertex p2 moves when both adjoining edges shift by offset/2, like a miter join.
     * angleP is the incoming edge p1→p2 and angleC the outgoing edge p2→p3, both brought into [0,
     * 2π); diff is the corner angle, and the point lies along angleP - diff/2. Worked case:
     * angleP=0, angleC=π/2 gives diff=π/2, so offset 4 becomes 2/cos(π/4) ≈ 2.83 along -π/4. A
     * straight vertex (angleC=angleP) gives diff=π and exactly offset/2.
     */
    private static FloatPoint computeOffsetPoint(FloatPoint p1, FloatPoint p2, FloatPoint p3, float offset,
                                                 boolean leftDirection) {
        double angleP = GeometryUtils.angleBetween(p1, p2);
        double angleC = GeometryUtils.angleBetween(p2, p3);
        if (angleP < 0)
            angleP += 2 * Math.PI;
        if (angleC < 0)
            angleC += 2 * Math.PI;
        double diff = Math.PI - angleC + angleP;
        double downsizeOffset = offset / 2;
        // Dividing by cos(π/2 - diff/2), that is sin(diff/2), lengthens the shift at sharp corners
        // so that each edge keeps a distance of offset/2; the result grows without bound as
        // sin(diff/2) nears zero.
        downsizeOffset = downsizeOffset / Math.cos(Math.PI / 2 - diff / 2);
        // Negating the distance moves the point to the opposite side of p2; offsetPolygon tries
        // both sides.
        if (leftDirection)
            downsizeOffset *= -1;
        return GeometryUtils.pointAtAngle(p2, angleP - diff / 2, downsizeOffset);
    }

    /**
     * Treats the points as a closed polygon whose edge k runs from points[k] to points[k+1], the
     * last edge wrapping to points[0], and returns true as soon as two non-adjacent edges cross
     * within both segments. Each pair of edges is examined twice, O(n²) in all.
     */
    private static boolean hasSelfIntersection(FloatPoint[] points) {
        for (int k = 0; k < points.length; k++)
            for (int i = 0; i < points.length; i++) {
                // Equal or neighbouring indices share a vertex, so their meeting point is not a
                // crossing.
                if (k == i || k == i + 1 || k == i - 1)
                    continue;
                int kLast = (k < points.length - 1 ? k + 1 : 0);
                int iLast = (i < points.length - 1 ? i + 1 : 0);
                // Catches the wrap-around neighbours, e.g. edge n-1, which ends at point 0, and
                // edge 0.
                if (k == iLast || i == kLast)
                    continue;
                FloatPoint inter = GeometryUtils.intersection(points[k], points[kLast], points[i], points[iLast]);
                // A null intersection is skipped, and a hit counts only when it lies on both
                // finite segments rather than on their extended lines.
                if (inter != null && GeometryUtils.isOnSegment(points[k], points[kLast], inter) &&
                    GeometryUtils.isOnSegment(points[i], points[iLast], inter))
                    return true;
            }
        return false;
    }

    /**
     * Moves every vertex of a single closed polygon by half of offset (see computeOffsetPoint) to
     * the side that shrinks it. Any of the guard conditions, or a self-intersecting outline,
     * returns the input path unchanged.
     */
    private static GraphicsPath offsetPolygon(GraphicsPath path, float offset) {
        if (offset <= 1 || path.getPointCount() < 3 || path.hasOpenFigure() || path.hasData())
            return path;
        FloatPoint[] points = path.getPoints();
        byte[] pointsTypes = path.getPointTypes();
        if (hasSelfIntersection(points))
            return path;
        FloatPoint[] resultPoints = new FloatPoint[points.length];
        byte[] resultPointsTypes = new byte[pointsTypes.length];

        // Each vertex uses its cyclic neighbours, so index 0 pairs with the last point and the
        // last point with index 0.
        for (int i = 0; i < resultPoints.length; i++) {
            int prev = i > 0 ? i - 1 : resultPoints.length - 1;
            int next = i < resultPoints.length - 1 ? i + 1 : 0;

            resultPoints[i] = computeOffsetPoint(points[prev], points[i], points[next], offset, true);
            resultPointsTypes[i] = pointsTypes[i];
        }

        // Perimeters include the closing edge from the last point back to the first. The side with
        // the shorter perimeter is the inner one; e.g. a 10 by 10 square (perimeter 40) offset by
        // 4 moves each edge 2 inward to a 6 by 6 square (perimeter 24), while the outward side
        // gives 14 by 14 (perimeter 56).
        float sourcePathLength = GeometryUtils.sumLengths(points, 0, points.length) +
            GeometryUtils.distance(points[points.length - 1], points[0]);
        float rightHandedPathLength = GeometryUtils.sumLengths(resultPoints, 0, resultPoints.length) +
            GeometryUtils.distance(resultPoints[resultPoints.length - 1], resultPoints[0]);
        GraphicsPath ret = null;

        if (rightHandedPathLength < sourcePathLength) {
            ret = new GraphicsPath(resultPoints, resultPointsTypes);
        } else {
            // The first direction grew the outline, so the points are recomputed on the other
            // side; the point types from the first pass are reused, since they do not depend on
            // direction.
            for (int i = 0; i < resultPoints.length; i++) {
                int prev = i > 0 ? i - 1 : resultPoints.length - 1;
                int next = i < resultPoints.length - 1 ? i + 1 : 0;

                resultPoints[i] = computeOffsetPoint(points[prev], points[i], points[next], offset, false);
            }
            ret = new GraphicsPath(resultPoints, resultPointsTypes);
        }
        return ret;
    }

    /**
     * Computes a uniform scale from ScaleCalculator and, when it differs from 1 by more than
     * 0.001, multiplies it into the canvas transform. Returns the transform read before that
     * change, for the caller to pass back to setTransform.
     */
    private Matrix2 normalizeScale() {
        Matrix2 origTransform = getTransform();
        float invScale =
            ScaleCalculator.computeScale(2, getHintMode(), getMiterLimit(), 1.0f);
        if (Math.abs(invScale - 1) > 0.001)
            multiplyTransform(new Matrix2(invScale, 0.0f, 0.0f, invScale, 0.0f, 0.0f), 1);
        return origTransform;
    }

    /**
     * Draws the outline of a path.
     *
     * @param pen     the pen to draw with
     * @param subpath the path to draw
     */
    @Override
    public void drawPath(Pen pen, GraphicsPath subpath) {
        if (pen == null)
            throw new ArgumentNullException("Value of 'pen' cannot be null");
        if (subpath == null)
            throw new ArgumentNullException("Value of 'path' cannot be null");

        // In hint mode 3 with a positive pen width, two shapes take shortcuts: a start-plus-line
        // path is drawn as a line between its two points, and a closed four-point rectangle is
        // drawn from its bounds. Everything else goes through drawPathWithFill.
        if (3 == getHintMode() && isTwoPointLine(subpath) &&
            pen != null && pen.getPenWidth() > 0) {
            FloatPoint[] points = subpath.getPoints();
            drawLine(pen, points[0], points[1]);
        } else if (3 == getHintMode() && isRectangularPath(subpath) &&
            pen != null && pen.getPenWidth() > 0) {
            // Re-applies the current clip with mode 0 before the rectangle is drawn, as
            // drawPathWithFill does for the general case.
            setClip(getClip(), 0);
            drawBounds(pen, subpath.getBounds23());
        } else
            drawPathWithFill(pen, subpath);
    }

    /**
     * Strokes a path in stages under a saved transform. Paths with fewer than two native entries
     * go straight to drawShapePair; longer ones may first have near-flat curves straightened
     * (three or more entries), a single closed figure may be inset for pen alignment 1, and custom
     * caps, when present, are applied per figure through drawStrokedPath.
     */
    private void drawPathWithFill(Pen pen, GraphicsPath subpath) {
        if (pen == null)
            throw new ArgumentNullException("Value of 'pen' cannot be null");
        if (subpath == null)
            throw new ArgumentNullException("Value of 'path' cannot be null");

        Matrix2 origTransform = getTransform();
        setClip(getClip(), 0);

        try {
            if (subpath.getNativePath().getCount() < 2) {
                drawShapePair(pen, subpath, subpath);
                return;
            }
            if (subpath.getNativePath().getCount() >= 3)
                subpath = simplifyClosedPath(subpath);
            byte[] pointTypes = subpath.getPointTypes();
            // Type 0 marks the start of a figure and the 128 bit a closing point; figureIndices
            // cannot overflow, since it has one slot per point.
            int[] figureIndices = new int[pointTypes.length];
            int figCount = 0;
            int endCount = 0;
            for (int i = 0; i < pointTypes.length; i++) {
                if (pointTypes[i] == 0)
                    figureIndices[figCount++] = i;
                if ((pointTypes[i] & 128) != 0)
                    endCount++;
            }

            // Only a path of exactly one figure that is also closed, drawn with alignment 1, is
            // offset, and the full pen width is used as the offset.
            if (figCount == 1 && endCount == 1 && pen.getAlignment() == 1)
                subpath = offsetPolygon(subpath, pen.getPenWidth());

            LineCap[] customCaps = pen.getCustomCaps();
            // Without custom caps the whole path, possibly simplified or offset, is drawn in one
            // call, whatever its figure count.
            if (customCaps[0] == null && customCaps[1] == null) {
                drawShapePair(pen, subpath, subpath);
                return;
            } else if (figCount == 1) {
                drawStrokedPath(pen, subpath);
            } else {
                // Each figure runs from its start index to the next figure's start, or to the end
                // for the last; e.g. types {0,1,1,0,1} give starts {0,3} and figures of 3 and 2
                // points, each drawn separately so its caps attach to its own ends.
                FloatPoint[] points = subpath.getPoints();
                for (int k = 0; k < figCount; k++) {
                    int figurePtCount =
                        (k == figCount - 1 ? pointTypes.length : figureIndices[k + 1]) - figureIndices[k];
                    byte[] pathTypes = new byte[figurePtCount];
                    FloatPoint[] pathPoints = new FloatPoint[figurePtCount];
                    for (int i = 0; i < figurePtCount; i++) {
                        pathPoints[i] = points[figureIndices[k] + i].copy();
                        pathTypes[i] = pointTypes[figureIndices[k] + i];
                    }
                    GraphicsPath figPath = new GraphicsPath(pathPoints, pathTypes);
                    drawStrokedPath(pen, figPath);
                }
            }
        } finally {
            // Restores the transform captured on entry even when drawing throws, then logs it
            // through Debug2.
            setTransform(origTransform);
            Debug2.log(origTransform.getTransform().toString());
        }
    }

    /**
     * True only for path data of exactly the two bytes 0 and 1: a start point followed by one line
     * point.
     */
    private boolean isTwoPointLine(GraphicsPath subpath) {
        byte[] pathData = subpath.getPathData().toByteArray();
        return pathData.length == 2 &&
            Arrays.equals(pathData, new byte[]{0, 1});
    }

    /**
     * -127 is the byte 0x81, line type 1 with the 128 closing bit, so the pattern is a start
     * point, two line points and a closing line point; the region test also requires the outline
     * to be rectangular.
     */
    private boolean isRectangularPath(GraphicsPath subpath) {
        return new Region(subpath).getOutline().isRectangular() &&
            Arrays.equals(subpath.getPathData().toByteArray(), new byte[]{0, 1, 1, -127});
    }

    /**
     * Adds custom start and end caps to an open figure and draws the resulting pair. Closed
     * figures and those with fewer than two entries get no caps and are drawn unchanged.
     */
    private void drawStrokedPath(Pen pen, GraphicsPath subpath) {
        if (subpath == null)
            throw new ArgumentNullException("Value of 'path' cannot be null");
        ShapeWrapper nativePath = subpath.getNativePath();
        boolean capsPresent = !nativePath.isClosed() && nativePath.getCount() >= 2;
        LineCap[] customCaps = capsPresent ? pen.getCustomCaps() : new LineCap[]{null, null};
        // The deep clone gives buildCapPaths a private copy, so cap construction cannot alter the
        // path held by the caller.
        subpath = (GraphicsPath) subpath.deepClone();
        // With no caps, the same path fills both slots of the pair handed to drawShapePair.
        GraphicsPath[] resultPaths = new GraphicsPath[]{subpath, subpath};
        // A cap is built when the pen has a positive width or the cap has its own start path.
        if (customCaps[0] != null && (pen.getPenWidth() > 0 || customCaps[0].getStartPath() != null))
            resultPaths =
                LineCap.buildCapPaths(subpath, pen.getEffectiveWidth(), customCaps[0], true);
        // The end cap is built on the second path from the start-cap stage, and its returned pair
        // replaces both entries.
        if (customCaps[1] != null && (pen.getPenWidth() > 0 || customCaps[1].getStartPath() != null))
            resultPaths =
                LineCap.buildCapPaths(resultPaths[1], pen.getEffectiveWidth(), customCaps[1], false);
        drawShapePair(pen, resultPaths[0], resultPaths[1]);
    }

    /**
     * Draws the interior of a path.
     *
     * @param pen  the pen to draw with
     * @param path the path to fill
     */
    @Override
    public void fillPath(Pen pen, GraphicsPath path) {
        // Only the path is required; the pen goes to drawShapeOutline as given, after nextFigure
        // has been called on the native path once for each point.
        if (path == null)
            throw new ArgumentNullException("Value of 'path' cannot be null");

        for (int i = 0; i < path.getPointCount(); i++)
            path.getNativePath().nextFigure();

        drawShapeOutline(pen, path, null, true);
    }

    /**
     * Draws a rectangle.
     *
     * @param pen    the pen to draw with
     * @param bounds the bounds of the rectangle
     */
    public void drawBounds(Pen pen, Rectangle2 bounds) {
        drawRect(pen, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
    }

    /**
     * Draws a rectangle.
     *
     * @param pen the pen to draw with
     * @param x   x of upper-left corner
     * @param y   y of upper-left corner
     * @param w   rectangle width
     * @param h   rectangle height
     */
    public void drawRect(Pen pen, float x, float y, float w, float h) {
        // A zero or negative width or height draws nothing, so inverted rectangles are not
        // normalised.
        if (w > 0 && h > 0)
            drawShape(pen, new Rectangle2D.Float(x, y, w, h));
    }

    /**
     * Draws a string at the given point.
     *
     * @param output        the string to draw
     * @param font          the font to use
     * @param paint         the paint to fill the string with
     * @param pt            the reference point
     * @param stringFormat2 the string format
     */
    @Override
    public void drawString(String output, PortableFont font, PaintBase paint, FloatPoint pt,
                           StringFormat2 stringFormat2) {
        // The point form supplies infinite width and height to the rectangle-based overload, so no
        // layout size limits the text.
        drawString(output, font, paint, pt.getX(), pt.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY,
            stringFormat2);
    }

    /**
     * Mutable record for one run of laid-out text: its box (x, y, segmentWidth, height), its
     * position index, its text and two flags; positioned becomes true only through setPosition.
     */
    class TextRun {
        float x = 0;
        float y = 0;
        float segmentWidth = 0;
        float height = 0;
        String text = "";
        int position = 0;
        boolean tabbed = false;
        boolean positioned = false;

        /**
         * Sets the position.
         *
         * @param x the x-coordinate.
         * @param y the y-coordinate.
         */
        public void setPosition(float x, float y) {
            this.x = x;
            this.y = y;
            this.positioned = true;
        }

        @Override
        public String toString() {
            return "(" + x + ", " + y + ", " + segmentWidth + ", " + height + "), pos=" + position + ", text=["
                + text + "], tabbed=" + tabbed;
        }
    }

    /**
     * Mutable record for one line of text: its runs in order, the widths collected for tabs, a
     * reference to the last run and the total width.
     */
    class TextLine {
        List<TextRun> segments = new ArrayList<>();

        List<Float> tabWidths = new ArrayList<>();

        TextRun lastSegment = null;

        float width = 0;

        @Override
        public String toString() {
            // The summary lists each tab width with its index, e.g. 0-12.5 1-30.0, and leaves out
            // the runs.
            String title = "line: width=" + width + " tabs widthes: ";
            for (int i = 0; i < tabWidths.size(); i++)
                title += i + "-" + tabWidths.get(i) + " ";
            return title;
        }
    }

}
