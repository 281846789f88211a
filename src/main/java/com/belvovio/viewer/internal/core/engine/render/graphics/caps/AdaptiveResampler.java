package com.belvovio.viewer.internal.core.engine.render.graphics.caps;

import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.Pen;
import com.belvovio.viewer.internal.core.engine.render.graphics.math.Calc;
import com.belvovio.viewer.internal.codepages.support.document.graphics.margin.DeltaCalculator;
import com.belvovio.viewer.internal.path.StrokeContext;
import com.belvovio.viewer.internal.rendering.imaging.vector.support.segment.Segment;
import com.belvovio.viewer.internal.rendering.imaging.vector.support.segment.SegmentList;

import java.util.Iterator;

/**
 * Template-method base for adaptive path resamplers. Walks segments and dispatches each verb to subclass hooks until
 * the context is marked finished.
 */
abstract class AdaptiveResampler<TCtx extends AntiDiagonalPaintContext> implements BasicAllocator {
    /**
     * Wraps the pen held by the context, so it is the possibly widened pen, not the original.
     */
    protected final StrokeContext strokeContext;
    protected final Pen pen;
    protected final DeltaCalculator deltaCalculator;

    /**
     * Builds a resampler bound to the given stroke context.
     *
     * @param strokeContext stroke metadata and pen
     */
    protected AdaptiveResampler(StrokeContext strokeContext) {
        this.strokeContext = strokeContext;
        this.pen = strokeContext.getPen();
        this.deltaCalculator = new DeltaCalculator();
    }

    /**
     * Iterates the input segments, dispatching to subclass hooks. Once the context is finished, the remaining
     * segments are copied unchanged into the context's segment list.
     *
     * @param segments subpath segments to walk
     * @return resampled segments and per-subpath geometry
     */
    @Override
    public Result resample(SegmentList segments) {
        // Each call gets a fresh context, so no state leaks from one resample call to the next.
        TCtx ctx = newContext();
        Iterator<Segment> it = segments.iterator();
        while (it.hasNext()) {
            Segment seg = it.next();
            // Once finished is latched, every later segment is copied through as is. Before that,
            // the base adds nothing to ctx.segments; only the hooks do.
            if (ctx.finished) {
                ctx.segments.add(seg);
                continue;
            }

            // Set for every segment before dispatch, because the hooks read their coordinates from
            // ctx.args.
            ctx.args = seg.getPoints();
            // Types 2, 4, 6 and 8 go to the move, line, quad and curve hooks. Type 10 only latches
            // finished. Any other type is skipped, but args is still overwritten.
            switch (seg.getType()) {
                case 2:
                    onMove(ctx);
                    break;
                case 4:
                    onLine(ctx);
                    break;
                case 6:
                    onQuad(ctx);
                    break;
                case 8:
                    onCurve(ctx);
                    break;
                case 10:
                    ctx.finished = true;
                    break;
            }
        }

        // Runs even for an empty list. In that case the result has end (0, 0) and whatever
        // direction onEnd leaves.
        onEnd(ctx);
        return buildResult(ctx);
    }

    /**
     * Creates a fresh per-subpath context for {@link #resample}.
     *
     * @return new context
     */
    protected abstract TCtx newContext();

    /**
     * Projects the finished context into the public {@link Result}.
     *
     * @param ctx finished context
     * @return resample result
     */
    private Result buildResult(TCtx ctx) {
        Result result = new Result();
        result.segments = ctx.segments;
        result.path = ctx.path;
        // end is built from ctx.x/ctx.y, the start recorded by onMove, not from endX/endY.
        result.end = new FloatPoint(ctx.x, ctx.y);
        result.direction = ctx.direction;
        return result;
    }

    /**
     * Default {@code MOVE} handler: stores the start point and records it as the current end.
     *
     * @param ctx current context
     */
    protected void onMove(TCtx ctx) {
        // The start must be stored before setEnd, because an override may measure distance from
        // (ctx.x, ctx.y). Here that distance is 0.
        ctx.x = ctx.args[0];
        ctx.y = ctx.args[1];
        setEnd(ctx, ctx.args[0], ctx.args[1]);
    }

    /**
     * Hook: handle a {@code LINE}.
     *
     * @param ctx current context
     */
    protected abstract void onLine(TCtx ctx);

    /**
     * Hook: handle a {@code QUAD}.
     *
     * @param ctx current context
     */
    protected abstract void onQuad(TCtx ctx);

    /**
     * Hook: handle a {@code CURVE}.
     *
     * @param ctx current context
     */
    protected abstract void onCurve(TCtx ctx);

    /**
     * Hook: invoked once after the segments are exhausted, before the result is built.
     *
     * @param ctx current context
     */
    protected void onEnd(TCtx ctx) {
    }

    /**
     * Records the current end point.
     *
     * @param ctx  current context
     * @param endX the endpoint X-coordinate
     * @param endY the endpoint Y-coordinate
     */
    protected void setEnd(TCtx ctx, float endX, float endY) {
        ctx.endX = endX;
        ctx.endY = endY;
    }

    /**
     * Returns whichever candidate point from {@link Calc#candidatePoints} lies closer to {@code (x2, y2)}.
     */
    protected FloatPoint nearestPoint(float distance, float originX, float originY, float x1, float y1, float x2, float y2) {
        FloatPoint[] p = Calc.candidatePoints(distance, originX, originY, x1, y1, x2, y2);

        // With a single candidate there is nothing to compare.
        if (p.length == 1) {
            return p[0];
        }

        // On equal distances the second candidate wins.
        return Calc.distance(p[0].getX(), p[0].getY(), x2, y2) < Calc.distance(p[1].getX(), p[1].getY(), x2, y2) ? p[0] : p[1];
    }

    /**
     * Binary-searches a quadratic Bezier {@code t} with distance-from-origin {@code x}, tolerance {@code 0.01}.
     *
     * @param x  target distance
     * @param fx the origin X-coordinate
     * @param fy the origin Y-coordinate
     * @param p1x the first control-point X-coordinate
     * @param p1y the first control-point Y-coordinate
     * @param p2x the second control-point X-coordinate
     * @param p2y the second control-point Y-coordinate
     * @param p3x the end-point X-coordinate
     * @param p3y the end-point Y-coordinate
     * @return {@code t ∈ [0, 1]} on the accepted iteration
     */
    protected float bisectParameter(float x, float fx, float fy, float p1x, float p1y, float p2x, float p2y, float p3x, float p3y) {
        float t1 = (float) 0;
        float t2 = (float) 1;
        while (true) {
            // The bracket starts at width 1 and halves each round. It falls below 0.01 after 7
            // halvings (1/128 ≈ 0.0078), so there are at most 7 curve evaluations.
            float t = (t1 + t2) / 2;
            float d = Math.abs(t1 - t2);
            if (d < 0.01f) {
                return t;
            }

            FloatPoint p = Calc.quadraticPoint(t, p1x, p1y, p2x, p2y, p3x, p3y);

            double dist = Calc.distance(fx, fy, p.getX(), p.getY());
            if (Math.abs(dist - x) < 0.01f) {
                return t;
            }

            // Bisection assumes distance from the origin grows with t. If it does not, the loop
            // settles on some crossing, not necessarily the first.
            if (dist < x) {
                t1 = t;
            } else {
                t2 = t;
            }
        }
    }

    /**
     * Probes a cubic Bezier in steps of {@code 0.1}, then bisects on the first overshoot. Tolerance {@code 0.01}.
     *
     * @param x  target distance
     * @param fx the origin X-coordinate
     * @param fy the origin Y-coordinate
     * @param p1x the first control-point X-coordinate
     * @param p1y the first control-point Y-coordinate
     * @param p2x the second control-point X-coordinate
     * @param p2y the second control-point Y-coordinate
     * @param p3x the third control-point X-coordinate
     * @param p3y the third control-point Y-coordinate
     * @param p4x the end-point X-coordinate
     * @param p4y the end-point Y-coordinate
     * @return {@code t ∈ [0, 1]}
     */
    protected float scanParameter(float x, float fx, float fy, float p1x, float p1y, float p2x, float p2y, float p3x, float p3y, float p4x,
            float p4y) {
        float t1 = (float) 0;
        float t2 = (float) 1;
        float t = (float) 0.1;
        FloatPoint p;
        double d;

        // Coarse pass in steps of 0.1 that stops at the first sample whose distance reaches x,
        // which brackets the target in [t1, t1 + 0.1]. If no sample reaches x, 1 is returned.
        while (t1 < 1) {
            float nt = Math.min(t1 + t, 1);
            t2 = nt;
            p = Calc.cubicPoint(nt, p1x, p1y, p2x, p2y, p3x, p3y, p4x, p4y);
            d = Calc.distance(fx, fy, p.getX(), p.getY());
            if (d >= x) {
                break;
            }

            t1 = nt;
        }

        // The bracket width is about 0.1, so it drops below 0.01 after 4 halvings (0.05, 0.025,
        // 0.0125, 0.00625).
        while (true) {
            t = (t1 + t2) / 2;
            float td = Math.abs(t1 - t2);
            if (td < 0.01f) {
                return t;
            }

            p = Calc.cubicPoint(t, p1x, p1y, p2x, p2y, p3x, p3y, p4x, p4y);
            d = Calc.distance(fx, fy, p.getX(), p.getY());
            if (Math.abs(d - x) < 0.01f) {
                return t;
            }

            if (d < x) {
                t1 = t;
            } else {
                t2 = t;
            }
        }
    }
}
