package com.belvovio.viewer.internal.c.a.s.c.linecap;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.svg.geometry.GeometryUtils;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Line;
import com.belvovio.viewer.internal.c.a.s.c.geometry.LineSegment;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.StrokeCap;
import com.belvovio.viewer.internal.c.a.s.c.pathstroke.PathSegment;
import com.belvovio.viewer.internal.core.graphics.shapes.drawing.shapeoutline.PathWalker;
import com.belvovio.viewer.internal.core.graphics.shapes.drawing.shapeoutline.PenSettings;
import com.belvovio.viewer.internal.c.a.s.c.stroke.LineEnd;
import com.belvovio.viewer.internal.thirdparty.engine.modules.core.lineends.LineEndFactory;

import java.util.Iterator;
import java.util.List;

/**
 * Base for tracers that follow a path with a custom line cap: builds the trace context,
 * records points and snaps the first emitted point.
 */
abstract class PathTracer<TCtx extends TraceContext> extends ArcTo {
    /**
     * This StrokeCap is shared, and subclasses rotate its paths in place.
     */
    protected final StrokeCap settings;

    protected PathTracer(PenSettings pen, StrokeCap settings) {
        super(pen);
        this.settings = settings;
    }

    // ===== Hooks — descendants override =====

    /**
     * Effective drawing step (scale relative to original pen width).
     */
    protected float effectiveStep() {
        // For example, an original width of 4 at scale 1.5 gives a step of 6.
        return pen.getOriginalWidth() * settings.getScale();
    }

    /**
     * Prototype path for the tracer—each subclass overrides with its specific path.
     */
    protected abstract GraphicsPath createPrototype();

    /**
     * Context factory (each subclass overrides with its specific context).
     */
    protected abstract TCtx createContext();

    /**
     * Builds a context from a flattened copy of the prototype path.
     */
    protected TCtx buildContext() {
        TCtx ctx = createContext();
        // The path is deep-cloned so that flatten() does not alter the cap's own path.
        ctx.workingPath = (GraphicsPath) createPrototype().deepClone();
        ctx.workingPath.flatten();
        // This must run before computeMinDistance(), which reads edgeLists and startFlags.
        initializeTrace(ctx);

        // Capture minimum distance along the vertical axis
        float coeffA = computeMinDistance(ctx);
        // The value is stored negated, so coefA is the y of the lowest crossing (0 or less) and
        // serves as a local position in offsetPoint().
        ctx.coefA = -coeffA;

        float safeScale = safeScale();
        // For example, coeffA 2, precision factor 0.5 and scale 1.5 give 1.5. With no crossing
        // below the origin the threshold is 0.
        ctx.threshold = coeffA * precision.precisionFactor() * safeScale;

        // For example, step 6 with minimum width 4 gives twice the safe scale, while step 3 gives
        // the safe scale alone.
        float offsetScale = effectiveStep() >= pen.getMinWidth() ? 2.0F * safeScale : safeScale;
        ctx.offsetScale = offsetScale;

        return ctx;
    }

    // ===== Stroke geometry =====

    /**
     * Safe scale factor (fallback to 1.0).
     */
    protected float safeScale() {
        float scale = settings.getScale();
        // Zero or negative scales fall back to 1, but NaN passes through because NaN <= 0 is
        // false.
        if (scale <= 0.0F) scale = 1.0F;
        return scale;
    }

    /**
     * Snap tolerance: scale * precisionFactor * ratio.
     */
    private float tolerance() {
        float scale = safeScale();
        // A tolerance of 0 disables snapping in emitPoint().
        return settings.getRatio() * precision.precisionFactor() * scale;
    }

    // ===== Point hooks =====

    /**
     * Record the emitted point (cursor position).
     */
    protected void recordPoint(TCtx ctx, float newX, float newY) {
        ctx.lastX = newX;
        ctx.lastY = newY;

        // hasSegments only ever turns true here. A zero threshold skips the check entirely.
        if (!ctx.hasSegments && ctx.threshold != 0) {
            double distSq = GeometryUtils.distanceSquared(ctx.currentX, ctx.currentY, newX, newY);
            if (distSq > ctx.threshold) {
                ctx.hasSegments = true;
            }
        }
    }

    /**
     * Whether to snap this point to the segment end. Subclasses may override.
     */
    protected boolean canSnap(TCtx ctx) {
        return true;
    }

    /**
     * Emit the start point, snapped toward the first segment end or the stored intersection.
     */
    protected void emitPoint(TCtx ctx) {
        // This must run first, because it reads the first segment before clipSegment() may remove
        // it.
        alignFirstPoint(ctx);
        FloatPoint snapped = new FloatPoint(ctx.currentX, ctx.currentY);
        float tolerance = tolerance();
        if (tolerance != 0 && canSnap(ctx)) {
            FloatPoint lineEnd;
            Iterator<PathSegment> segIter = null;
            // A stored intersection takes precedence over the first segment's end.
            if (ctx.intersection == null) {
                // No intersection → use first segment end point
                segIter = ctx.sink.segmentIterator();
                if (segIter.hasNext()) {
                    PathSegment firstSeg = segIter.next();
                    lineEnd = firstSeg.endPoint();
                    // The live iterator is passed so that clipSegment() can drop the first segment
                    // through it.
                    snapped = clipSegment(tolerance, snapped, lineEnd, segIter);
                }
            } else {
                lineEnd = ctx.intersection;
                snapped = clipSegment(tolerance, snapped, lineEnd, null);
            }
        }
        ctx.sink.addSegment(PathSegment.moveTo(snapped.getX(), snapped.getY()));
    }

    /**
     * Computes the first point from the current point and the first segment's end.
     */
    private void alignFirstPoint(TCtx ctx) {
        Iterator<PathSegment> firstIter = ctx.sink.segmentIterator();
        if (firstIter.hasNext()) {
            PathSegment seg = firstIter.next();
            FloatPoint end = seg.endPoint();
            float[] transformed = transformer.transform(ctx.currentX, ctx.currentY, end.getX(), end.getY());
            ctx.firstPoint = new FloatPoint(transformed[0], transformed[1]);
        }
    }

    /**
     * Moves from toward to by tolerance. When tolerance > 0 and tolerance >= distance(from, to),
     * the segment is covered and is removed.
     */
    private FloatPoint clipSegment(float tolerance, FloatPoint from, FloatPoint to, Iterator<PathSegment> segIter) {
        Line line = new Line(from, to);
        FloatPoint nearest = GeometryUtils.intersect(line, from, to, tolerance);
        // Removal needs an iterator, so snapping toward an intersection never removes a segment.
        if (tolerance > 0 && tolerance >= GeometryUtils.distance(from, to) && segIter != null) {
            segIter.remove();
        }
        return nearest;
    }

    /**
     * Post-processing for last/first strokes; no-op.
     */
    protected final void markLast(TCtx ctx) { }

    protected final void markFirst(TCtx ctx) { }

    // ===== Primary trace processor =====

    /**
     * Trace processor: process next point.
     */
    protected abstract void processContext(TCtx ctx);

    // ===== Initialization =====

    /**
     * Collect the working path's sub-paths, edge lists and start flags.
     */
    private void initializeTrace(TraceContext ctx) {
        ShapeCollector shape = new ShapeCollector();
        PathWalker.emitShape(ctx.workingPath, shape);
        ctx.paths = shape.getPaths();
        ctx.edgeLists = shape.getEdgeLists();
        ctx.startFlags = shape.getStartFlags();
    }

    /**
     * Intersect the shape edges (and the gaps between consecutive edge lists) with the vertical axis
     * and return the absolute value of the lowest crossing below the origin.
     */
    private float computeMinDistance(TraceContext ctx) {
        // This is the vertical axis x = 0.
        Line vertical = new Line(new FloatPoint(0, 0), new FloatPoint(0, 1));

        // Starting at 0 means only crossings with negative y count. If there are none, the result
        // is 0.
        float minDistance = 0.0F;

        for (int ei = 0; ei < ctx.edgeLists.size(); ++ei) {
            List<LineSegment> edgeList = ctx.edgeLists.get(ei);
            for (LineSegment edge : edgeList) {
                Line edgeLine = new Line(edge.getStart(), edge.getEnd());
                FloatPoint nearest = vertical.intersect(edgeLine);
                if (nearest != null && GeometryUtils.isFinite(nearest)) {
                    // The 0.01 proximity test keeps only crossings on the edge itself, not on its
                    // infinite extension.
                    if (nearest.getY() < minDistance && edge.isNear(nearest, 0.01F)) {
                        minDistance = nearest.getY();
                        // startsOpen takes the first group's flag whatever group ei is.
                        ctx.startsOpen = ctx.startFlags.get(0);
                    }
                }
            }
            // Adjacent edge lists—scan bridge segment too
            if (ei > 0) {
                List<LineSegment> prev = ctx.edgeLists.get(ei - 1);
                if (!prev.isEmpty() && !edgeList.isEmpty()) {
                    LineSegment last = prev.get(prev.size() - 1);
                    LineSegment first = edgeList.get(0);
                    LineSegment gap = new LineSegment(last.getEnd(), first.getStart());
                    Line gapLine = new Line(gap.getStart(), gap.getEnd());
                    FloatPoint nearest = vertical.intersect(gapLine);
                    if (nearest != null && GeometryUtils.isFinite(nearest)) {
                        if (nearest.getY() < minDistance && gap.isNear(nearest, 0.01F)) {
                            minDistance = nearest.getY();
                            ctx.startsOpen = false;
                        }
                    }
                }
            }
        }

        // For example, a lowest crossing at y = -3 returns 3.
        return Math.abs(minDistance);
    }

    /**
     * Offsets a local position from the current point along the pen's tip direction.
     */
    protected FloatPoint offsetPoint(TraceContext ctx, float originPrevX, float originPrevY, FloatPoint localPosition) {
        float currentX = ctx.currentX;
        float currentY = ctx.currentY;
        float[] transformed = transformer.transform(currentX, currentY, originPrevX, originPrevY);
        LineEnd contact = LineEndFactory.createTipEnd(pen).projectTo(transformed[0], transformed[1]);
        // The tip direction is reversed and scaled by offsetScale.
        float deltaX = -contact.dirX * ctx.offsetScale;
        float deltaY = -contact.dirY * ctx.offsetScale;

        // rotate to local-frame then translate back
        float resultX = rotateX(currentX, deltaX, deltaY, localPosition.getX(), localPosition.getY());
        float resultY = rotateY(currentY, deltaX, deltaY, localPosition.getX(), localPosition.getY());
        return new FloatPoint(resultX, resultY);
    }

    private float rotateX(float cx, float dx, float dy, float cosA, float sinA) {
        return cx + cosA * dx - sinA * dy;
    }

    private float rotateY(float cy, float dx, float dy, float cosA, float sinA) {
        return cy + sinA * dx + cosA * dy;
    }

    /**
     * Finds where segment a→b crosses the threshold circle around the current point, stores that point
     * as the intersection and returns the angle (radians) between b and it, seen from the current point;
     * 0 if no crossing lies on the segment.
     */
    protected float intersectDistance(TraceContext ctx, float aX, float aY, float bX, float bY) {
        Line segment = new Line(new FloatPoint(aX, aY), new FloatPoint(bX, bY));
        LineSegment edge = new LineSegment(aX, aY, bX, bY);

        double cx = ctx.currentX;
        double cy = ctx.currentY;
        double thr = ctx.threshold;

        if (segment.isVertical()) {
            double bb = bX;
            // This substitutes x = bX into (x-cx)² + (y-cy)² = thr². A null result means the axis
            // line misses the circle.
            double[] roots = GeometryUtils.solveQuadratic(
                    1, -2 * cy,
                    cy * cy + bb * bb - 2 * bb * cx + cx * cx - thr * thr);
            if (roots == null) {
                return 0.0F;
            }
            // Roots are tried in order, and the first one lying on the segment wins.
            double sy = roots[0];
            if (edge.isNear(new FloatPoint((float) bb, (float) sy), 0.01F)) {
                ctx.intersection = new FloatPoint((float) bb, (float) sy);
                return GeometryUtils.angleBetween((float) (bX - cx), (float) (bY - cy),
                        (float) (bb - cx), (float) (sy - cy));
            }
            // A tangent yields a single root.
            if (roots.length < 2) {
                return 0.0F;
            }
            sy = roots[1];
            if (edge.isNear(new FloatPoint((float) bb, (float) sy), 0.01F)) {
                ctx.intersection = new FloatPoint((float) bb, (float) sy);
                return GeometryUtils.angleBetween((float) (bX - cx), (float) (bY - cy),
                        (float) (bb - cx), (float) (sy - cy));
            }
        } else {
            // This rewrites the line as y = sb·x - C/B, with ss already shifted by -cy. coefB is
            // nonzero because the line is not vertical.
            double sb = -segment.coefA / segment.coefB;
            double ss = -segment.coefC / segment.coefB - cy;
            double denom = 1 + sb * sb;
            double bSlope = 2 * sb * ss - 2 * cx;
            double bIntercept = cx * cx + ss * ss - thr * thr;
            // This is (x-cx)² + (sb·x + ss)² = thr² expanded into a quadratic in x.
            double[] roots = GeometryUtils.solveQuadratic(denom, bSlope, bIntercept);
            if (roots == null) {
                return 0.0F;
            }
            double sx = roots[0];
            double sy = segment.getYForX((float) sx);
            if (edge.isNear(new FloatPoint((float) sx, (float) sy), 0.01F)) {
                ctx.intersection = new FloatPoint((float) sx, (float) sy);
                return GeometryUtils.angleBetween((float) (bX - cx), (float) (bY - cy),
                        (float) (sx - cx), (float) (sy - cy));
            }
            if (roots.length < 2) {
                return 0.0F;
            }
            sx = roots[1];
            sy = segment.getYForX((float) sx);
            if (edge.isNear(new FloatPoint((float) sx, (float) sy), 0.01F)) {
                ctx.intersection = new FloatPoint((float) sx, (float) sy);
                return GeometryUtils.angleBetween((float) (bX - cx), (float) (bY - cy),
                        (float) (sx - cx), (float) (sy - cy));
            }
        }
        // A real crossing exactly in b's direction also gives 0, which callers treat as no
        // rotation.
        return 0.0F;
    }

    // ===== Base-class hooks forwarded to the typed methods =====

    @Override
    protected void recordPointBridge(DiagonalPaintContext ctx, float newX, float newY) {
        // TCtx is erased, so only the cast to TraceContext is checked. It throws
        // ClassCastException for other context types.
        recordPoint((TCtx) (TraceContext) ctx, newX, newY);
    }

    @Override
    protected void emitPointBridge(DiagonalPaintContext ctx) {
        emitPoint((TCtx) (TraceContext) ctx);
    }

    @Override
    protected void markFirstBridge(DiagonalPaintContext ctx) {
        markFirst((TCtx) (TraceContext) ctx);
    }

    @Override
    protected void markLastBridge(DiagonalPaintContext ctx) {
        markLast((TCtx) (TraceContext) ctx);
    }

    @Override
    protected void processDiagonalContext(DiagonalPaintContext ctx) {
        processContext((TCtx) (TraceContext) ctx);
    }

    @Override
    protected DiagonalPaintContext buildDiagonalContext() {
        return buildContext();
    }
}
