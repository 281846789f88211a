/*
 * Drives a tracer over a path item list. Each trace call builds a fresh context and hands every
 * item's coordinates to the handler for its type, until a handler or a type 10 item sets done;
 * after that the remaining items are appended unchanged. The finish hook then runs, and the
 * context's items, cap, start point and direction are packed into an OffsetResult. The helpers
 * pick the nearer of two intersections and search a quadratic or cubic for the parameter whose
 * point lies a target distance from a centre.
 */
package com.belvovio.viewer.internal.c.a.i.internal.outline;

import com.belvovio.viewer.internal.c.a.i.internal.path2.PathItem;
import com.belvovio.viewer.internal.c.a.i.internal.path2.PathItemList;
import com.belvovio.viewer.internal.rendering.engine.imaging.internal.geometry.Geometry3;
import com.belvovio.viewer.internal.core.awt.graphics.internal.margins.SegmentVectorCalculator;
import com.belvovio.viewer.internal.c.a.i.internal.stroke2.ScaledStyle;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.Pen;

import java.util.Iterator;

abstract class BaseTracer<TCtx extends OffsetState> implements TraceResult {
    
    /**
     * PathTracer passes this to Geometry2.contains to accept computed points that lie on a
     * segment.
     */
    protected static final float TOLERANCE = 0.01f;
    protected static final float SEARCH_TOLERANCE = 0.01f;
    protected static final float FINE_TOLERANCE = 0.0001f;
    protected static final float COARSE_TOLERANCE = 0.01f;

    protected final ScaledStyle input;
    protected final Pen state;
    /**
     * Turns a start and end point into the direction vector that PathTracer stores in the result.
     */
    protected final SegmentVectorCalculator transformer;

    protected BaseTracer(ScaledStyle input) {
        this.input = input;
        this.state = input.getGraphicsState();
        this.transformer = new SegmentVectorCalculator();
    }

    protected abstract TCtx createContext();

    protected abstract void handleLine(TCtx ctx);

    protected abstract void handleQuad(TCtx ctx);

    protected abstract void handleCubic(TCtx ctx);

    /**
     * Its point becomes both the start that distances are measured from and the last point.
     */
    protected void moveTo(TCtx ctx) {
        ctx.startX = ctx.coords[0];
        ctx.startY = ctx.coords[1];
        setPoint(ctx, ctx.coords[0], ctx.coords[1]);
    }

    @Override
    public OffsetResult trace(PathItemList items) {
        TCtx ctx = createContext();

        Iterator<PathItem> it = items.iterator();
        while (it.hasNext()) {
            PathItem item = it.next();
            // once done, the remaining items are passed through unchanged
            if (ctx.done) {
                ctx.items.addLast(item);
                continue;
            }

            // Handlers read their points from ctx.coords; item types outside the cases below do
            // nothing.
            ctx.coords = item.getCoords();
            switch (item.getType()) {
                case 2: moveTo(ctx); break;
                case 4: handleLine(ctx); break;
                case 6: handleQuad(ctx); break;
                case 8: handleCubic(ctx); break;
                case 10: ctx.done = true; break;
            }
        }

        finish(ctx);
        return buildResult(ctx);
    }

    protected void finish(TCtx ctx) {
    }

    private OffsetResult buildResult(TCtx ctx) {
        OffsetResult result = new OffsetResult();
        result.items = ctx.items;
        result.cap = ctx.cap;
        result.startPoint = new FloatPoint(ctx.startX, ctx.startY);
        result.direction = ctx.direction;
        return result;
    }

    protected void setPoint(TCtx ctx, float x, float y) {
        ctx.lastX = x;
        ctx.lastY = y;
    }

    /**
     * Returns the intersection nearest (segmentX, segmentY). A single result is returned directly,
     * and on a tie in distance the second one wins.
     */
    protected FloatPoint findIntersection(float leftX, float leftY, float rightX, float rightY, float shifts, float segmentX, float segmentY) {
        FloatPoint[] intersections = Geometry3.intersections(leftX, leftY, rightX, rightY, shifts, segmentX, segmentY);
        if (intersections.length == 1) {
            return intersections[0];
        }
        
        double distance1 = Geometry3.distance(intersections[0].getX(), intersections[0].getY(), segmentX, segmentY);
        double distance2 = Geometry3.distance(intersections[1].getX(), intersections[1].getY(), segmentX, segmentY);
        return distance1 < distance2 ? intersections[0] : intersections[1];
    }

    /**
     * Bisects t in [0, 1], assuming distance from the centre grows with t. It stops when the
     * distance is within 0.01 of the target or the interval is narrower than 0.01. Widths go 1,
     * 0.5, ... 1/64, and then 1/128 ≈ 0.0078 stops the loop, so at most seven points are sampled.
     */
    protected float bisectParameter(float targetDistance, float centerX, float centerY, float x1, float y1, float x2, float y2, float x3, float y3) {
        float min = 0, max = 1;
    
        while (true) {
            float diff = (min + max) / 2;
            if (Math.abs(min - max) < 0.01f) {
                break;
            }
    
            FloatPoint point = Geometry3.quadPoint(diff, x1, y1, x2, y2, x3, y3);
            double distance = Geometry3.distance(centerX, centerY, point.getX(), point.getY());
            if (Math.abs(distance - targetDistance) < 0.01f) {
                return diff;
            }
            
            if (distance < targetDistance) {
                min = diff;
                continue;
            }

            max = diff;
        }
    
        // Reached only through the narrow-interval break, so this is that interval's midpoint.
        return (float)((min + max) / 2);
    }

    /**
     * A coarse scan in steps of 0.1 first brackets the target, so bisection starts on an interval
     * 0.1 wide. If the curve first gets far enough between t = 0.3 and 0.4, widths go 0.1, 0.05,
     * 0.025, 0.0125, and then 0.00625 stops the loop, so at most four midpoints are sampled.
     */
    protected float searchParameter(float targetDistance, float centerX, float centerY, float startX, float startY, float controlX1, float controlY1, float controlX2, float controlY2, float endX, float endY) {
        float minParam, maxParam = 1;
        float step = 0.1f;
        // coarse scan for the first step that reaches the target distance
        for (minParam = 0; minParam < 1; minParam = maxParam) {
            // Clamped so the last step ends exactly at 1 despite float rounding of the increments.
            maxParam = Math.min(minParam + step, 1);
            FloatPoint point = Geometry3.cubicPoint(maxParam, startX, startY, controlX1, controlY1, controlX2, controlY2, endX, endY);
            double distance = Geometry3.distance(centerX, centerY, point.getX(), point.getY());

            if (distance >= targetDistance) {
                break;
            }
        }

        // If no step reached the target, minParam ends equal to the last maxParam. This loop then
        // returns that value at once, 1.
        while (true) {
            float midParam = (minParam + maxParam) / 2;
            if (Math.abs(minParam - maxParam) < 0.01f) {
                return midParam;
            }

            FloatPoint point = Geometry3.cubicPoint(midParam, startX, startY, controlX1, controlY1, controlX2, controlY2, endX, endY);
            double distance = Geometry3.distance(centerX, centerY, point.getX(), point.getY());
            if (Math.abs(distance - targetDistance) < 0.01f) {
                return midParam;
            }
            
            if (distance < targetDistance) {
                minParam = midParam;
                continue;
            }
            
            maxParam = midParam;
        }
    }
}
