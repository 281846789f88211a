/*
 * Drives one pass over a path's items, creating a fresh context for each resolve call and
 * dispatching each item by its type code to a move, line, quadratic or curve hook. Once a hook or
 * a type 10 item sets the finished flag, every later item is copied unchanged into the output
 * list. After the loop, onFinish runs and the context's commands, active stroke, start point and
 * start offset are packed into a Result. The two findParameter methods and nearestIntersection
 * locate points on curves at a given distance or height.
 */
package com.belvovio.viewer.internal.drawing.segments;

import com.belvovio.viewer.internal.core.imaging.engine.drawing.path.PathItem;
import com.belvovio.viewer.internal.core.imaging.engine.drawing.path.PathItemList;
import com.belvovio.viewer.internal.render.vector.engine.drawing.geometry.GeometryMath;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.e.a.graphics.Pen;
import com.belvovio.viewer.internal.imaging.render.vector.core.margin.TangentSolver;
import com.belvovio.viewer.internal.vendor.imaging.engine.graphics.stroking.PathReader;

import java.util.Iterator;

/**
 * Base class for path solver which defines high level command processing
 */
abstract class PathSolverBase<TCtx extends PathContext> implements PathProcessor {

    protected final PathReader options;
    protected final Pen metrics;
    protected final TangentSolver geometry;

    protected PathSolverBase(PathReader options) {
        this.options = options;
        this.metrics = options.getMetrics();
        this.geometry = new TangentSolver();
    }

    @Override
    public Result resolve(PathItemList path) {
        TCtx context = createContext();
        Iterator<?> iterator = path.iterator();
        while (iterator.hasNext()) {
            PathItem item = (PathItem) iterator.next();
            // Items reached after the finish point are copied as they are; items processed before
            // it reach the output only if a hook adds them.
            if (context.finished) {
                context.commands.addLastItem(item);
                continue;
            }
            // Hooks read the current item's coordinates from context.points, so this is set before
            // dispatch.
            context.points = item.getCoords();
            switch (item.getType()) {
                case 2:
                    onMoveTo(context);
                    break;
                case 4:
                    onLineTo(context);
                    break;
                case 6:
                    onQuadTo(context);
                    break;
                case 8:
                    onCurveTo(context);
                    break;
                case 10:
                    // The type 10 item itself is not copied; only the items after it are.
                    // Unrecognised type codes are ignored and not copied.
                    context.finished = true;
                    break;
                default:
                    break;
            }
        }
        onFinish(context);
        return buildResult(context);
    }

    protected abstract TCtx createContext();

    private Result buildResult(TCtx context) {
        Result result = new Result();
        result.commands = context.commands;
        result.stroke = context.activeStroke;
        // The reported point is the start point from the latest move, not the last end point.
        result.point = new FloatPoint(context.startX, context.startY);
        result.startOffset = context.startOffset;
        return result;
    }

    protected void onMoveTo(TCtx context) {
        context.startX = context.points[0];
        context.startY = context.points[1];
        setEndPoint(context, context.points[0], context.points[1]);
    }

    protected abstract void onLineTo(TCtx context);

    protected abstract void onQuadTo(TCtx context);

    protected abstract void onCurveTo(TCtx context);

    protected void onFinish(TCtx context) {
    }

    /**
     * This version only records the point; StrokedPathSolver also uses this call to set finished
     * once the point lies beyond maxDistance.
     */
    protected void setEndPoint(TCtx context, float endX, float endY) {
        context.endX = endX;
        context.endY = endY;
    }

    protected FloatPoint nearestIntersection(
            float lineY,
            float startX,
            float startY,
            float controlX,
            float controlY,
            float endX,
            float endY) {
        // Crosses the curve with a horizontal line at lineY. A single crossing is returned
        // directly; with two, the one nearer the curve's end point wins and ties go to the second.
        // For example, distances 3 and 5 from the end pick the first crossing.
        FloatPoint[] intersections = GeometryMath.quadIntersections(lineY, startX, startY, controlX, controlY, endX, endY);

        // If there is only one intersection point return it
        if (intersections.length == 1) {
            return intersections[0];
        }

        // If there is two intersection points return the point which is closer to the end point of the curve
        double distance0 = GeometryMath.distance(intersections[0].getX(), intersections[0].getY(), endX, endY);
        double distance1 = GeometryMath.distance(intersections[1].getX(), intersections[1].getY(), endX, endY);
        return distance0 < distance1 ? intersections[0] : intersections[1];
    }

    /**
     * Bisects t in [0, 1] for the point on the quadratic whose straight-line distance from
     * (startX, startY) equals distance, assuming that distance grows with t. It stops when the
     * bracket is narrower than 0.01 or the distance is within 0.01 of the target. At most seven
     * curve points are evaluated (bracket widths 1, 0.5, ... 0.015625), and the midpoint of the
     * last bracket is returned.
     */
    protected float findParameter(
            float distance,
            float startX, float startY,
            float p0x, float p0y,
            float p1x, float p1y,
            float p2x, float p2y) {

        float leftT;
        float rightT = 1;
        float midT;
        leftT = 0.0f;

        while (true) {
            midT = (leftT + rightT) / 2;
            if (Math.abs(leftT - rightT) < 0.01f) {
                break;
            }
            FloatPoint point = GeometryMath.quadPoint(midT, p0x, p0y, p1x, p1y, p2x, p2y);
            double flatDistance = GeometryMath.distance(startX, startY, point.getX(), point.getY());
            if (Math.abs(flatDistance - distance) < 0.01f) {
                break;
            }
            if (flatDistance < distance) {
                leftT = midT;
            } else {
                rightT = midT;
            }
        }

        return midT;
    }

    /**
     * Scans t in steps of 0.1 for the first point at least distance away from (startX, startY),
     * then bisects inside that bracket with the same 0.01 tolerances, needing at most four more
     * evaluations. If no sampled point reaches the distance, the scan leaves both ends at 1 and
     * the method returns 1.
     */
    protected float findParameter(
            float distance,
            float startX, float startY,
            float p0x, float p0y,
            float p1x, float p1y,
            float p2x, float p2y,
            float p3x, float p3y) {

        float step = 0.1f;
        float rightT = 1;
        float leftT;

        // Iterate from 0 to 1 with a step of 0.1
        for (leftT = 0.0f; leftT < 1; leftT = rightT) {
            // Clamping keeps the final step at exactly 1 whatever rounding the repeated float
            // additions of 0.1 produce.
            rightT = Math.min(leftT + step, 1);
            FloatPoint point = GeometryMath.cubicPoint(rightT, p0x, p0y, p1x, p1y, p2x, p2y, p3x, p3y);
            double flatDistance = GeometryMath.distance(startX, startY, point.getX(), point.getY());
            // Stop at the first point whose distance reaches the required one and start bisection search there
            if (flatDistance >= distance) {
                break;
            }
        }

        // Search solution using simple bisection method
        while (true) {
            float midT = (leftT + rightT) / 2;
            if (Math.abs(leftT - rightT) < 0.01f) {
                return midT;
            }
            FloatPoint point = GeometryMath.cubicPoint(midT, p0x, p0y, p1x, p1y, p2x, p2y, p3x, p3y);
            double flatDistance = GeometryMath.distance(startX, startY, point.getX(), point.getY());
            if (Math.abs(flatDistance - distance) < 0.01f) {
                return midT;
            }
            if (flatDistance < distance) {
                leftT = midT;
            } else {
                rightT = midT;
            }
        }
    }
}
