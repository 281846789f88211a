/*
 * Template for single-pass path walks: walk creates a fresh context, stores each item's
 * coordinates in context.coefficients and dispatches on the item's type code to the handlers, then
 * calls finish and copies the context into a Result. Once a handler sets context.done, the
 * remaining items bypass the handlers. The other helpers search for points or curve parameters at
 * a given distance from a fixed point.
 */
package com.belvovio.viewer.internal.c.a.a.c.pathwalk;

import com.belvovio.viewer.internal.drawing.Pen;
import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.engine.graphics.vector.render.geometry.LayoutMath;
import com.belvovio.viewer.internal.engine.graphics.vector.render.layout.DirectionCalculator;
import com.belvovio.viewer.internal.graphics.path.GraphicsPath;
import com.belvovio.viewer.internal.graphics.path.PathItem;
import com.belvovio.viewer.internal.render.path.StrokeWidthState;

import java.util.Iterator;

abstract class AbstractPathWalker<TCtx extends FitInfo> implements PathWalker {

    protected final StrokeWidthState settings;
    protected final Pen metrics;
    protected final DirectionCalculator transformer;

    protected AbstractPathWalker(StrokeWidthState settings) {
        this.settings = settings;
        this.metrics = this.settings.getState();
        this.transformer = new DirectionCalculator();
    }

    /**
     * Type codes 2, 4, 6 and 8 go to the move, line, quad and cubic handlers, code 10 stops
     * handling, and any other code is skipped. Items handled before done reach context.path only
     * if their handler adds them.
     */
    @Override
    public Result walk(GraphicsPath input) {
        TCtx context = createContext();

        Iterator iterator = input.iterator();
        while (iterator.hasNext()) {
            PathItem seg = (PathItem) iterator.next();
            // once done, the remaining items are copied unchanged
            if (context.done) {
                context.path.addLast(seg);
                continue;
            }

            context.coefficients = seg.getCoordinates();

            switch (seg.getType()) {
                case 2:
                    handleMove(context);
                    break;
                case 4:
                    handleLine(context);
                    break;
                case 6:
                    handleQuad(context);
                    break;
                case 8:
                    handleCubic(context);
                    break;
                case 10:
                    context.done = true;
                    break;
                default:
                    break;
            }
        }

        finish(context);

        return buildResult(context);
    }

    protected abstract TCtx createContext();

    /**
     * startPoint holds the last move's coordinates, not any shifted point that a subclass's finish
     * prepends to the segments.
     */
    private Result buildResult(TCtx context) {
        Result result = new Result();
        result.segments = context.path;
        result.pen = context.resultPath;
        result.startPoint = new PointF2(context.startX, context.startY);
        result.direction = context.result;
        return result;
    }

    /**
     * A move starts a new subpath: the subpath start and the current point both jump to its
     * coordinates, and setCurrent is called so subclass overrides see it.
     */
    protected void handleMove(TCtx context) {
        context.startX = context.coefficients[0];
        context.startY = context.coefficients[1];
        setCurrent(context, context.coefficients[0], context.coefficients[1]);
    }

    protected abstract void handleLine(TCtx context);

    protected abstract void handleQuad(TCtx context);

    protected abstract void handleCubic(TCtx context);

    protected void finish(TCtx context) {
    }

    protected void setCurrent(TCtx context, float x, float y) {
        context.endX = x;
        context.endY = y;
    }

    /**
     * candidatePoints must return at least one point. A single point is returned as is; with two,
     * the one nearer the target wins, and a tie picks the second.
     */
    protected PointF2 closestPoint(float x1, float y1, float x2, float y2, float value,
                                   float targetX, float targetY) {
        PointF2[] roots = LayoutMath.candidatePoints(x1, y1, x2, y2, value, targetX, targetY);

        if (roots.length == 1) {
            return roots[0];
        }

        double first = LayoutMath.distance(roots[0].getX(), roots[0].getY(), targetX, targetY);
        double second = LayoutMath.distance(roots[1].getX(), roots[1].getY(), targetX, targetY);
        return first < second ? roots[0] : roots[1];
    }

    /**
     * Bisects t in [0, 1] on the quadratic through the start, quad and a points, looking for the
     * point whose distance from (endX, endY) equals length within 0.01; this assumes that distance
     * grows with t. The interval halves on each pass, so the search returns after at most seven
     * point evaluations.
     */
    protected float bisectParam(float length, float endX, float endY,
                                float startX, float startY,
                                float quadX, float quadY,
                                float ax, float ay) {
        float low = 0f;
        float high = 1f;

        while (true) {
            float mid = (low + high) / 2f;
            if (Math.abs(low - high) < 0.01f) {
                return mid;
            }

            PointF2 point = LayoutMath.quadraticPoint(mid, startX, startY, quadX, quadY, ax, ay);
            double distance = LayoutMath.distance(endX, endY, point.getX(), point.getY());

            if (Math.abs(distance - length) < 0.01f) {
                return mid;
            }

            if (distance < length) {
                low = mid;
            } else {
                high = mid;
            }
        }
    }

    /**
     * Runs the same search on a cubic, but first a coarse scan in steps of 0.1 brackets the first
     * step whose end reaches length, then bisection runs within it. If no step reaches length, low
     * and high end up equal at the last step's end, about 1, and that value is returned.
     */
    protected float scanParam(float length, float endX, float endY,
                              float startX, float startY,
                              float ax, float ay,
                              float bx, float by,
                              float cx, float cy) {
        final float step = 0.1f;
        float high = 1f;
        float low;

        // coarse scan for the first step whose end reaches the length
        for (low = 0f; low <= 1f - step; low += step) {
            high = low + step;
            PointF2 point = LayoutMath.cubicPoint(high, startX, startY, ax, ay, bx, by, cx, cy);
            if (LayoutMath.distance(endX, endY, point.getX(), point.getY()) >= length) {
                break;
            }
        }

        while (true) {
            float mid = (low + high) / 2f;
            if (Math.abs(low - high) < 0.01f) {
                return mid;
            }

            PointF2 point = LayoutMath.cubicPoint(mid, startX, startY, ax, ay, bx, by, cx, cy);
            double distance = LayoutMath.distance(endX, endY, point.getX(), point.getY());

            if (Math.abs(distance - length) < 0.01f) {
                return mid;
            }

            if (distance < length) {
                low = mid;
            } else {
                high = mid;
            }
        }
    }
}
