package com.belvovio.viewer.internal.core.engine.render.graphics.caps;

import com.belvovio.viewer.internal.common.rendering.imaging.graphics.alignment.AlignmentFactory;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.VectorPath;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.core.engine.render.graphics.math.Calc;
import com.belvovio.viewer.internal.core.engine.render.graphics.math.Edge;
import com.belvovio.viewer.internal.core.engine.render.graphics.math.Line2;
import com.belvovio.viewer.internal.codepages.support.document.graphics.margin.BoundingBox;
import com.belvovio.viewer.internal.path.PathEmitter;
import com.belvovio.viewer.internal.path.StrokeContext;
import com.belvovio.viewer.internal.rendering.imaging.vector.support.segment.Segment;

import java.util.Iterator;
import java.util.List;

/**
 * Flattens a source path into edges and latches finished once the walk leaves the circle of radius
 * ctx.limit around the subpath start. It extends the raw base, so the base hooks receive
 * AntiDiagonalPaintContext and are forwarded with casts at the end of this class.
 */
abstract class ArchiveException<TCtx extends ANSI_ENCODING> extends AdaptiveResampler {
    protected final GraphicsPath path;

    /**
     * Builds the resampler bound to the given stroke context and outline path.
     *
     * @param context stroke metadata and pen
     * @param path    outline and miter-limit source
     */
    protected ArchiveException(StrokeContext context, GraphicsPath path) {
        super(context);
        this.path = path;
    }

    /**
     * Returns the original pen width scaled by the path's miter limit.
     *
     * @return scaled original width
     */
    protected float computeLimit() {
        // Uses the unclamped width, unlike pen.getWidth(). For example, original 0.5 and miter
        // limit 4 give 2.
        return strokeContext.getOriginalWidth() * path.getMiterLimit();
    }

    /**
     * Returns the source path to flatten.
     *
     * @return source path
     */
    protected abstract VectorPath sourcePath();

    /**
     * Creates the per-subpath context.
     *
     * @return new context
     */
    protected abstract TCtx newFrame();

    /**
     * Flattens the source path, collects edges, and computes closest-distance + limit metadata.
     *
     * @return initialized context
     */
    protected TCtx initContext() {
        TCtx ctx = newFrame();

        // Flattening is applied to the clone, not to the result of sourcePath().
        ctx.flatPath = (VectorPath) sourcePath().deepClone();
        ctx.flatPath.flattenDefault();

        // Must run before computeClosestDistance, which reads subpathEdges and subpathFlags.
        collectEdges(ctx);

        float dist = computeClosestDistance(ctx);
        ctx.offset = -dist;

        float scale = safeScale();
        // Uses the clamped pen width and the scale before doubling. For example, dist 2, width 1.5
        // and miter 4 give limit 12.
        ctx.limit = dist * pen.getWidth() * scale;

        // Compares the raw miter limit times the unclamped width against minWidth. Doubling
        // affects only alignScale, not limit. Original 0.5 with miter 4 gives 2, which is at least
        // minWidth 1, so alignScale becomes 8.
        if (computeLimit() >= strokeContext.getMinWidth()) {
            scale *= 2;
        }
        ctx.alignScale = scale;
        return ctx;
    }

    /**
     * Returns the miter limit, or a neutral {@code 1.0} fallback when &le; 0.
     *
     * @return safe scale factor
     */
    protected float safeScale() {
        float a = path.getMiterLimit();
        // A zero or negative miter limit becomes 1, so products with it neither collapse to zero
        // nor change sign.
        return a <= 0 ? 1.0f : a;
    }

    /**
     * Returns the stroke scale used for the closing point: {@code strokeWidth * pen.width * safeScale()}.
     */
    private float strokeScale() {
        float scale = safeScale();

        return path.getStrokeWidth() * pen.getWidth() * scale;
    }

    /**
     * Records the end point and latches {@code finished} once the start-to-endpoint distance exceeds the context
     * limit; a zero limit disables the check.
     *
     * @param ctx  current context
     * @param endX the endpoint X-coordinate
     * @param endY the endpoint Y-coordinate
     */
    protected void setEndWithLimit(TCtx ctx, float endX, float endY) {
        ctx.endX = endX;
        ctx.endY = endY;

        // finished is never cleared here. Distance is measured from the subpath start, not from
        // the previous end. A limit of 0 never latches.
        if (!ctx.finished && ctx.limit != 0 && Calc.distance(ctx.x, ctx.y, endX, endY) > ctx.limit) {
            ctx.finished = true;
        }
    }

    /**
     * Hook: decides whether the closing point should be placed for this subpath.
     *
     * @param ctx current context
     * @return {@code true} to place the closing point
     */
    protected boolean shouldHandle(TCtx ctx) {
        return true;
    }

    /**
     * End handler: computes the direction, places the closing point (unless the stroke scale is {@code 0}) and
     * prepends a MOVE to it to the buffered segments.
     *
     * @param ctx current context
     */
    protected void finishSegments(TCtx ctx) {
        computeDirection(ctx);
        FloatPoint last = new FloatPoint(ctx.x, ctx.y);
        // With a scale of 0, or when shouldHandle refuses, the closing point stays at the subpath
        // start.
        float scale = strokeScale();
        if (scale != 0 && shouldHandle(ctx)) {
            // Without a circle hit, aim at the first buffered segment and pass the iterator so
            // that segment can be dropped. With a hit, nothing is removed.
            if (ctx.hitPoint == null) {
                Iterator<Segment> segIt = ctx.segments.iterator();
                if (segIt.hasNext()) {
                    Segment seg = segIt.next();
                    last = resolveSegmentPoint(scale, last, seg.getPoint(), segIt);
                }
            } else {
                last = resolveSegmentPoint(scale, last, ctx.hitPoint, null);
            }
        }

        // Added after computeDirection, so the direction comes from the first original segment,
        // not from this MOVE. It is prepended even when no segments were buffered.
        ctx.segments.addFirst(Segment.moveTo(last.getX(), last.getY()));
    }

    /**
     * Derives the stroke direction from the first buffered segment.
     *
     * @param ctx current context
     */
    private void computeDirection(TCtx ctx) {
        Iterator<Segment> segIt = ctx.segments.iterator();
        if (segIt.hasNext()) {
            // Direction is the delta from the subpath start to the first buffered point. It stays
            // unset when the buffer is empty.
            FloatPoint point = segIt.next().getPoint();
            float[] delta = deltaCalculator.computeDelta(ctx.x, ctx.y, point.getX(), point.getY());
            ctx.direction = new FloatPoint(delta[0], delta[1]);
        }
    }

    /**
     * Places the closing point on the line from {@code end} towards {@code p} at {@code scale}; removes the first
     * buffered segment from {@code segIt} when the scale covers the distance to {@code p}.
     *
     * @param scale  distance to place the point at
     * @param end    cursor position
     * @param p      point towards which the closing point is placed
     * @param segIt  optional iterator over buffered segments
     * @return the closing point
     */
    private FloatPoint resolveSegmentPoint(float scale, FloatPoint end, FloatPoint p, Iterator<Segment> segIt) {
        Line2 line = new Line2(end, p);
        FloatPoint ip = Calc.pointAtDistance(line, end, p, scale);
        // The first segment is removed only for a positive scale that reaches or passes p. For
        // example, end (0, 0), p (3, 4) and scale 5 remove it; scale 4 keeps it.
        if (scale > 0 && scale >= Calc.pointDistance(end, p) && segIt != null) {
            segIt.remove();
        }

        return ip;
    }

    /**
     * Handles a {@code LINE} for the typed context.
     *
     * @param ctx current context
     */
    protected abstract void handleLine(TCtx ctx);

    /**
     * No-op: curves are not subdivided here.
     *
     * @param ctx current context
     */
    protected final void handleQuad(TCtx ctx) {
    }

    /**
     * No-op: curves are not subdivided here.
     *
     * @param ctx current context
     */
    protected final void handleCurve(TCtx ctx) {
    }

    /**
     * Emits the flattened outline into a {@link CellType} and copies the collected subpaths, edges and closed-flags
     * into the context.
     */
    private void collectEdges(ANSI_ENCODING ctx) {
        CellType path = new CellType();
        PathEmitter.emitOutline(ctx.flatPath, path);
        ctx.subpaths = path.toPaths();
        ctx.subpathEdges = path.getEdges();
        ctx.subpathFlags = path.getClosedFlags();
    }

    /**
     * Intersects the vertical axis through the origin with every outline edge and with the gaps between consecutive
     * subpaths, and returns |y| of the lowest valid hit. Records in {@code hitClosed} whether the hit was on an
     * outline edge.
     *
     * @param ctx current context
     * @return distance from the origin to the hit
     */
    private float computeClosestDistance(ANSI_ENCODING ctx) {
        // The ray is the y-axis. closest starts at 0, so only hits with negative y count, and the
        // result is 0 when there is no such hit.
        Line2 ray = new Line2(new FloatPoint(0, 0), new FloatPoint(0, 1));
        float closest = 0;

        for (int i = 0, edgesSubpathsCount = ctx.subpathEdges.size(); i < edgesSubpathsCount; i++) {
            List<Edge> subpathEdges = ctx.subpathEdges.get(i);
            for (Edge edge : subpathEdges) {
                FloatPoint ip = ray.intersect(new Line2(edge.start(), edge.end()));
                if (ip == null || !Calc.isValidPoint(ip)) {
                    continue;
                }

                // The intersection is with infinite lines, so the hit must also lie on the edge,
                // within 0.01.
                if (ip.getY() < closest && edge.contains(ip, 0.01f)) {
                    closest = ip.getY();
                    ctx.hitClosed = ctx.subpathFlags.get(0);
                }
            }

            // Also tests the gap joining the previous subpath's last edge end to this subpath's
            // first edge start. A hit there sets hitClosed to false.
            if (i > 0) {
                List<Edge> prevSubpathEdges = ctx.subpathEdges.get(i - 1);
                if (prevSubpathEdges.isEmpty() || subpathEdges.isEmpty()) {
                    continue;
                }

                Edge lastEdge = prevSubpathEdges.get(prevSubpathEdges.size() - 1);
                Edge firstEdge = subpathEdges.get(0);
                Edge edge = new Edge(lastEdge.end(), firstEdge.start());
                FloatPoint ip = ray.intersect(new Line2(edge.start(), edge.end()));
                if (ip == null || !Calc.isValidPoint(ip)) {
                    continue;
                }

                if (ip.getY() < closest && edge.contains(ip, 0.01f)) {
                    closest = ip.getY();
                    ctx.hitClosed = false;
                }
            }
        }

        return Math.abs(closest);
    }

    /**
     * Rotates {@code offX} by the aligned direction from the subpath start towards {@code (x, y)}, scaled by the
     * context's align scale, and returns it relative to the subpath start.
     *
     * @param ctx  current context
     * @param x    target X-coordinate
     * @param y    target Y-coordinate
     * @param offX offset to rotate
     * @return offset point
     */
    protected FloatPoint computeOffsetPoint(ANSI_ENCODING ctx, float x, float y, FloatPoint offX) {
        float sx = ctx.x;
        float sy = ctx.y;

        float[] delta = this.deltaCalculator.computeDelta(sx, sy, x, y);

        BoundingBox rc = AlignmentFactory.createDefault(strokeContext).computeBounds(delta[0], delta[1]);

        // The negated minimum corner of the bounds is the rotation vector (xx, xy), scaled by
        // alignScale.
        float xx = -rc.minX * ctx.alignScale;
        float xy = -rc.minY * ctx.alignScale;

        return new FloatPoint(rotateX(sx, xx, xy, offX.getX(), offX.getY()), rotateY(sy, xx, xy, offX.getX(), offX.getY()));
    }

    /**
     * rotateX/rotateY multiply (dx, dy) by (xx, xy) as complex numbers, then translate. For
     * example, offX (1, 0) gives (x + xx, y + xy).
     */
    private float rotateX(float x, float xx, float xy, float dx, float dy) {
        return x + dx * xx - dy * xy;
    }

    private float rotateY(float y, float xx, float xy, float dx, float dy) {
        return y + dx * xy + dy * xx;
    }

    /**
     * Intersects the segment with the circle of radius {@code ctx.limit} around the subpath start, stores the hit in
     * {@code ctx.hitPoint} and returns the angle between the segment end and the hit, or {@code 0} without a hit.
     *
     * @param ctx current context
     * @param x1  endpoint X-coordinate
     * @param y1  endpoint Y-coordinate
     * @param x2  endpoint X-coordinate
     * @param y2  endpoint Y-coordinate
     * @return angle in radians
     */
    protected float computeIntersectionParam(ANSI_ENCODING ctx, float x1, float y1, float x2, float y2) {
        Line2 line = new Line2(new FloatPoint(x1, y1), new FloatPoint(x2, y2));
        Edge edge = new Edge(x1, y1, x2, y2);
        double x0 = ctx.x;
        double y0 = ctx.y;
        double r = ctx.limit;

        // A vertical line has b = 0, so the slope form below would divide by zero. Instead, solve
        // the circle for y at fixed x.
        if (line.isVertical()) {
            double x = x2;
            double a = 1;
            double b = -2 * y0;
            // From (x - x0)² + (y - y0)² = r², expanded as a quadratic in y.
            double c = y0 * y0 + x * x - 2 * x * x0 + x0 * x0 - r * r;

            double[] y = Calc.solveQuadratic(a, b, c);
            if (y == null) {
                // No real root means the line misses the circle.
                return 0;
            }

            double x3 = x;
            double y3 = y[0];
            // The first root is tried first and accepted only if it lies on the segment, within
            // 0.01.
            if (edge.contains(new FloatPoint((float) x3, (float) y3), 0.01f)) {
                ctx.hitPoint = new FloatPoint((float) x3, (float) y3);
                // hitPoint is written only on a hit. Without one, any earlier value stays.
                return Calc.angleBetween((float) (x2 - x0), (float) (y2 - y0), (float) (x3 - x0), (float) (y3 - y0));
            }

            if (y.length < 2) {
                return 0;
            }

            y3 = y[1];
            if (edge.contains(new FloatPoint((float) x3, (float) y3), 0.01f)) {
                ctx.hitPoint = new FloatPoint((float) x3, (float) y3);
                return Calc.angleBetween((float) (x2 - x0), (float) (y2 - y0), (float) (x3 - x0), (float) (y3 - y0));
            }

            return 0;
        }

        // Writes the line as y = m·x + k, with m = -a/b, and shifts k by -y0. Substituting into
        // the circle gives (1 + m²)x² + (2m(k - y0) - 2x0)x + x0² + (k - y0)² - r² = 0.
        double x = -line.a / line.b;
        double y = -line.c / line.b - y0;
        double a = 1 + x * x;
        double b = 2 * x * y - 2 * x0;
        double c = x0 * x0 + y * y - r * r;
        double[] x3 = Calc.solveQuadratic(a, b, c);
        if (x3 == null) {
            return 0;
        }

        double x3X = x3[0];
        double y3 = line.yAt((float) x3X);
        if (edge.contains(new FloatPoint((float) x3X, (float) y3), 0.01f)) {
            ctx.hitPoint = new FloatPoint((float) x3X, (float) y3);
            return Calc.angleBetween((float) (x2 - x0), (float) (y2 - y0), (float) (x3X - x0), (float) (y3 - y0));
        }

        if (x3.length < 2) {
            return 0;
        }

        x3X = x3[1];
        y3 = line.yAt((float) x3X);
        if (edge.contains(new FloatPoint((float) x3X, (float) y3), 0.01f)) {
            ctx.hitPoint = new FloatPoint((float) x3X, (float) y3);
            return Calc.angleBetween((float) (x2 - x0), (float) (y2 - y0), (float) (x3X - x0), (float) (y3 - y0));
        }

        return 0;
    }

    // The base hooks take the untyped context; these forward them to the typed handlers above.

    @Override
    protected void setEnd(AntiDiagonalPaintContext ctx, float endX, float endY) {
        // Safe to cast because every context comes from initContext, which builds it with
        // newFrame.
        setEndWithLimit((TCtx) (ANSI_ENCODING) ctx, endX, endY);
    }

    @Override
    protected void onEnd(AntiDiagonalPaintContext ctx) {
        finishSegments((TCtx) (ANSI_ENCODING) ctx);
    }

    @Override
    protected void onCurve(AntiDiagonalPaintContext ctx) {
        handleCurve((TCtx) (ANSI_ENCODING) ctx);
    }

    @Override
    protected void onQuad(AntiDiagonalPaintContext ctx) {
        handleQuad((TCtx) (ANSI_ENCODING) ctx);
    }

    @Override
    protected void onLine(AntiDiagonalPaintContext ctx) {
        handleLine((TCtx) (ANSI_ENCODING) ctx);
    }

    @Override
    protected AntiDiagonalPaintContext newContext() {
        // Every resample call flattens and measures the source path again.
        return initContext();
    }
}
