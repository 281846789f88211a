/*
 * Resolves a path against a stroke shape. When the context is created, the stroke's base shape is
 * copied, walked into segments, and measured to find how far the path may run from its start.
 * setEndPoint marks the pass finished once a point lies beyond that maximum distance, so the rest
 * of the path is copied unchanged. On finish, the start direction is recorded, and a move to the
 * start point, shifted by the distance limit toward the circle intersection or the first command,
 * is put in front of all commands. Quadratic and curve items are ignored.
 */
package com.belvovio.viewer.internal.drawing.segments;

import com.belvovio.viewer.internal.c.a.e.a.alignment.AlignmentFactory;
import com.belvovio.viewer.internal.core.imaging.engine.drawing.path.PathItem;
import com.belvovio.viewer.internal.render.vector.engine.drawing.geometry.GeometryMath;
import com.belvovio.viewer.internal.render.vector.engine.drawing.geometry.LineSegment;
import com.belvovio.viewer.internal.render.vector.engine.drawing.geometry.ShapeFactory;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;
import com.belvovio.viewer.internal.imaging.render.vector.core.margin.MarginBox;
import com.belvovio.viewer.internal.c.a.e.a.paint.PathBrush;
import com.belvovio.viewer.internal.c.a.e.a.paint.VectorPath;
import com.belvovio.viewer.internal.vendor.imaging.engine.graphics.stroking.PathReader;
import com.belvovio.viewer.internal.render.vector.engine.drawing.paths.PathWalker;

import java.util.Iterator;
import java.util.List;

abstract class StrokedPathSolver<TCtx extends StrokeContext> extends PathSolverBase<TCtx> {

    protected final PathBrush stroke;

    protected StrokedPathSolver(PathReader options, PathBrush stroke) {
        super(options);
        this.stroke = stroke;
    }

    /**
     * Scales the base width by the raw miter limit, unlike getScaleFactor, which replaces
     * non-positive limits with 1.
     */
    protected float getStrokeWidth() {
        return options.getBaseWidth() * stroke.getMiterLimit();
    }

    protected abstract VectorPath createBasePath();

    protected abstract TCtx createStrokeContext();

    protected TCtx prepareContext() {
        StrokeContext context = createStrokeContext();
        // Create a flattened copy of the stroke path
        context.strokePath = (VectorPath) createBasePath().deepClone();
        context.strokePath.flattenDefault();

        // Collect paths, segments and closed flags from the stroke path
        collectSegments(context);

        // Compute stroke offset with respect to started point
        float offsetY = findClosestDistance(context);
        // offsetY is non-negative, so offsetStart is zero or negative.
        context.offsetStart = -offsetY;

        // Compute maximum distance from "start" point to the "end" point where all stroke will be rendered.
        float strokeDistance = getScaleFactor();
        // Example: offsetY 2, metrics width 3 and miter limit 1.5 give maxDistance 9; offsetY 0
        // gives 0, which setEndPoint treats as no limit.
        context.maxDistance = offsetY * metrics.getWidth() * strokeDistance;
        // If stroke line is at least as thick as the path line then the offset scale is doubled
        if (getStrokeWidth() >= options.getLineWidth()) {
            // Only offsetScale is doubled; maxDistance above was already computed with the
            // undoubled factor.
            strokeDistance *= 2;
        }
        context.offsetScale = strokeDistance;

        return (TCtx) context;
    }

    /**
     * Returns the miter limit as a multiplier, with zero or negative limits replaced by 1: 2.5
     * stays 2.5, while 0 and -2 both give 1.
     */
    protected float getScaleFactor() {
        float limit = stroke.getMiterLimit();
        if (limit <= 0) {
            limit = 1;
        }
        return limit;
    }

    /**
     * Gives the distance by which onFinish shifts the start point; a zero result disables the
     * shift.
     */
    private float getDistanceLimit() {
        float strokeOffset = getScaleFactor();
        return stroke.getStrokeWidth() * metrics.getWidth() * strokeOffset;
    }

    @Override
    protected void setEndPoint(TCtx context, float endX, float endY) {
        context.endX = endX;
        context.endY = endY;
        // Once finished, later points are stored but never tested again.
        if (!context.finished) {
            if (context.maxDistance != 0) {
                double currentDistance = GeometryMath.distance(context.startX, context.startY, endX, endY);
                if (currentDistance > context.maxDistance) {
                    // Mark that the stroke reached its maximum distance
                    context.finished = true;
                }
            }
        }
    }

    // Returns true if the start point may be offset before building result
    protected boolean canOffsetStart(TCtx context) {
        return true;
    }

    @Override
    protected void onFinish(TCtx context) {
        // Runs before the offset below because applyOffset may remove the first command, and the
        // start direction must come from that command.
        computeStartOffset(context);

        FloatPoint closingPoint;
        FloatPoint startPoint = new FloatPoint(context.startX, context.startY);
        float separationDistance = getDistanceLimit();
        if (separationDistance != 0 && canOffsetStart(context)) {
            if (context.intersectionPoint != null) {
                // If we know intersection point offset the start point towards it
                closingPoint = applyOffset(separationDistance, startPoint, context.intersectionPoint, null);
            } else {
                // Otherwise offset the start point towards the first command point
                closingPoint = startPoint;
                // Passing this iterator lets applyOffset drop the first command when it lies
                // within the separation distance.
                Iterator<?> itr1 = context.commands.iterator();
                if (itr1.hasNext()) {
                    FloatPoint endPoint = ((PathItem) itr1.next()).getPoint();
                    closingPoint = applyOffset(separationDistance, startPoint, endPoint, itr1);
                }
            }
        } else {
            closingPoint = startPoint;
        }
        // Insert a move to the resulting start point before all commands
        context.commands.addFirstItem(PathItem.moveTo(closingPoint.getX(), closingPoint.getY()));
    }

    /**
     * Stores the tangent values for the direction from the start point to the first command's
     * point. With no commands, startOffset is left as it was.
     */
    private void computeStartOffset(TCtx context) {
        Iterator<?> itr = context.commands.iterator();
        if (itr.hasNext()) {
            FloatPoint endPoint = ((PathItem) itr.next()).getPoint();
            // Compute direction vector for segment from start point to the first command point
            float[] normal = geometry.computeTangents(context.startX, context.startY, endPoint.getX(), endPoint.getY());
            context.startOffset = new FloatPoint(normal[0], normal[1]);
        }
    }

    /**
     * Returns the point that pointAtDistance gives at maxDistance along the line from startPoint
     * toward endPoint. The command behind endPoint is removed only when maxDistance is positive,
     * an iterator was given, and the segment is no longer than maxDistance. With maxDistance 5, a
     * first point 4 away is dropped and one 6 away is kept.
     */
    private FloatPoint applyOffset(float maxDistance, FloatPoint startPoint, FloatPoint endPoint, Iterator<?> itr) {
        LineSegment segment = new LineSegment(startPoint, endPoint);
        FloatPoint intersectionPoint = GeometryMath.pointAtDistance(segment, startPoint, endPoint, maxDistance);
        // If segment is shorter then allowed maximum distance then exclude this part from the rendering
        if (maxDistance > 0 && maxDistance >= GeometryMath.pointDistance(startPoint, endPoint) && itr != null) {
            itr.remove();
        }
        return intersectionPoint;
    }

    @Override
    protected abstract void onLineTo(TCtx context);

    /**
     * These final no-ops mean quadratic and cubic items neither move the end point nor enter the
     * output, and they cannot set finished.
     */
    @Override
    protected final void onQuadTo(TCtx context) {
        // Does nothing in solver for stroked path
    }

    @Override
    protected final void onCurveTo(TCtx context) {
        // Does nothing in solver for stroked path
    }

    private void collectSegments(StrokeContext context) {
        PathCollector collector = new PathCollector();
        PathWalker.walk(context.strokePath, collector);
        context.paths = collector.getPaths();
        context.segments = collector.getSegments();
        context.closed = collector.getClosedFlags();
    }

    /**
     * Intersects every recorded segment, plus each link from one subpath's last segment to the
     * next subpath's first, with the line through (0, 0) and (0, 1). Only crossings with negative
     * y that lie on the segment within 0.01 count. The most negative y wins and its magnitude is
     * returned: crossings at -3 and -5 give 5, and no such crossing gives 0.
     */
    private float findClosestDistance(StrokeContext context) {
        LineSegment startVertical = new LineSegment(new FloatPoint(0, 0), new FloatPoint(0, 1));
        float minDistance = 0.0f;
        for (int i = 0; i < context.segments.size(); i++) {
            List<?> segments = (List<?>) context.segments.get(i);
            for (ShapeFactory segment : (List<ShapeFactory>) segments) {
                LineSegment line = new LineSegment(segment.getStart(), segment.getEnd());
                FloatPoint point = startVertical.intersect(line);
                if (point != null && GeometryMath.isValid(point)) {
                    if (point.getY() < minDistance && segment.contains(point, 0.01f)) {
                        minDistance = point.getY();
                        // Takes the closed flag of the first subpath, whichever subpath the
                        // winning segment belongs to; a winning link segment resets flipped to
                        // false.
                        context.flipped = context.closed.get(0);
                    }
                }
            }

            // Also check the segment which connects the end of the previous path with the start of the current one
            if (i > 0) {
                List<?> prevList = (List<?>) context.segments.get(i - 1);
                if (!prevList.isEmpty() && !segments.isEmpty()) {
                    ShapeFactory prev = (ShapeFactory) prevList.get(prevList.size() - 1);
                    ShapeFactory next = (ShapeFactory) segments.get(0);
                    ShapeFactory link = new ShapeFactory(prev.getEnd(), next.getStart());
                    LineSegment linkLine = new LineSegment(link.getStart(), link.getEnd());
                    FloatPoint point = startVertical.intersect(linkLine);
                    if (point != null && GeometryMath.isValid(point)) {
                        if (point.getY() < minDistance && link.contains(point, 0.01f)) {
                            minDistance = point.getY();
                            context.flipped = false;
                        }
                    }
                }
            }
        }
        return Math.abs(minDistance);
    }

    /**
     * Rotates and scales offset by the aligned direction vector, multiplying the two like complex
     * numbers. With skew (0, 1) and offset (2, 0), the result is (startX, startY + 2).
     */
    protected FloatPoint computeOffsetPoint(StrokeContext context, float endX, float endY, FloatPoint offset) {
        float startX = context.startX;
        float startY = context.startY;
        // Direction from stroke start to the given point, aligned for the path options
        float[] vector = geometry.computeTangents(startX, startY, endX, endY);
        MarginBox alignment = AlignmentFactory.createSimpleAlignment(this.options).align(vector[0], vector[1]);
        // The negated alignment margins times offsetScale form the multiplier, so doubling
        // offsetScale doubles the length of the offset.
        float skewX = -alignment.left * context.offsetScale;
        float skewY = -alignment.top * context.offsetScale;
        float xVal = rotatedX(startX, skewX, skewY, offset.getX(), offset.getY());
        float yVal = rotatedY(startY, skewX, skewY, offset.getX(), offset.getY());
        return new FloatPoint(xVal, yVal);
    }

    private float rotatedX(float startX, float a, float b, float c, float d) {
        return startX + c * a - d * b;
    }

    private float rotatedY(float startY, float a, float b, float c, float d) {
        return startY + c * b + d * a;
    }

    /**
     * Finds where the line through the previous point (controlX, controlY) and (endX, endY)
     * crosses the circle of radius maxDistance around the start point, by substituting the line
     * into the circle equation and solving the quadratic. The first root lying on the segment
     * within 0.01 is stored as intersectionPoint for onFinish, and the angle from the start-to-end
     * vector to the start-to-intersection vector is returned. A null solution, or no root on the
     * segment, returns 0 and leaves intersectionPoint unchanged.
     */
    protected float computeIntersectionAngle(StrokeContext context, float controlX, float controlY, float endX, float endY) {
        LineSegment line = new LineSegment(new FloatPoint(controlX, controlY), new FloatPoint(endX, endY));
        ShapeFactory segment = new ShapeFactory(controlX, controlY, endX, endY);
        double x0 = context.startX;
        double y0 = context.startY;
        double r = context.maxDistance;
        double root;
        double other;
        if (line.isVertical()) {
            double x = endX;
            // With x fixed at endX, (x - x0)^2 + (y - y0)^2 = r^2 becomes y^2 - 2*y0*y + (y0^2 +
            // x^2 - 2*x*x0 + x0^2 - r^2) = 0.
            double[] yys = GeometryMath.solveQuadratic(1.0, -2.0 * y0,
                    y0 * y0 + x * x - 2.0 * x * x0 + x0 * x0 - r * r);
            if (yys == null) {
                return 0.0f;
            }
            root = yys[0];
            other = x;
            if (segment.contains(new FloatPoint((float) other, (float) root), 0.01f)) {
                context.intersectionPoint = new FloatPoint((float) other, (float) root);
                return GeometryMath.angleBetween((float) (endX - x0), (float) (endY - y0), (float) (other - x0), (float) (root - y0));
            }
            // With only one root, there is no second candidate to test.
            if (yys.length < 2) {
                return 0.0f;
            }

            root = yys[1];
            other = x;
            if (segment.contains(new FloatPoint((float) other, (float) root), 0.01f)) {
                context.intersectionPoint = new FloatPoint((float) other, (float) root);
                return GeometryMath.angleBetween((float) (endX - x0), (float) (endY - y0), (float) (other - x0), (float) (root - y0));
            }

            return 0.0f;
        }
        // Writing the line as y - y0 = k*x + m turns the circle equation into e*x^2 + f*x + h = 0.
        // Example: start (0, 0), radius 5 and segment (0, 4) to (6, 4) give k 0, m 4, e 1, f 0 and
        // h -9, so x = ±3, and only (3, 4) lies on the segment.
        double k = -line.a / line.b;
        double m = -line.c / line.b - y0;
        double e = 1 + k * k;
        double f = 2 * k * m - 2 * x0;
        double h = x0 * x0 + m * m - r * r;
        double[] xxs = GeometryMath.solveQuadratic(e, f, h);
        if (xxs == null) {
            return 0.0f;
        }
        root = xxs[0];
        // valueAt gives the line's y for the root x.
        other = line.valueAt((float) root);
        if (segment.contains(new FloatPoint((float) root, (float) other), 0.01f)) {
            context.intersectionPoint = new FloatPoint((float) root, (float) other);
            return GeometryMath.angleBetween((float) (endX - x0), (float) (endY - y0), (float) (root - x0), (float) (other - y0));
        }
        if (xxs.length < 2) {
            return 0.0f;
        }

        root = xxs[1];
        other = line.valueAt((float) root);
        if (segment.contains(new FloatPoint((float) root, (float) other), 0.01f)) {
            context.intersectionPoint = new FloatPoint((float) root, (float) other);
            return GeometryMath.angleBetween((float) (endX - x0), (float) (endY - y0), (float) (root - x0), (float) (other - y0));
        }
        return 0.0f;
    }

    @Override
    protected TCtx createContext() {
        return prepareContext();
    }
}
