package com.belvovio.viewer.internal.c.a.s.c.linecap;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.svg.geometry.GeometryUtils;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.StrokeCap;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.pathstroke.PathSegment;
import com.belvovio.viewer.internal.c.a.s.c.pathstroke.SegmentContainer;
import com.belvovio.viewer.internal.core.graphics.shapes.drawing.shapeoutline.PenSettings;

/**
 * Traces a line cap using the cap's stroke path.
 */
public class CurvePathTracer extends PathTracer {
    public CurvePathTracer(PenSettings pen, StrokeCap settings) {
        super(pen, settings);
    }

    @Override
    protected GraphicsPath createPrototype() {
        // Unlike LinePathTracer, this tracer uses the stroke path, not the fill path.
        return settings.getStrokePath();
    }

    /**
     * Creates a new flagged context.
     */
    protected FlaggedContext createFlaggedContext() {
        return new FlaggedContext();
    }

    /**
     * Builds the context and sets the reversed flag from the current effective step.
     */
    protected FlaggedContext buildFlaggedContext() {
        // The cast holds because createContext() is overridden to return a FlaggedContext. Calling
        // super here avoids recursing into the buildContext() override.
        FlaggedContext ctx = (FlaggedContext) super.buildContext();
        // For example, an original width of 1 at scale 0.4 gives a doubled step of 0.8, which is
        // below a minimum width of 1, so the context is reversed.
        if (2.0F * effectiveStep() < pen.getMinWidth()) {
            ctx.reversed = true;
        }
        return ctx;
    }

    /**
     * Safe scale factor, halved when a non-negative original width scaled by it stays below the minimum width.
     */
    @Override
    protected float safeScale() {
        float scale = super.safeScale();
        // For example, scale 0.5 with width 1 and minimum 1 becomes 0.25. This feeds the
        // threshold, offsetScale and tolerance.
        if (pen.getOriginalWidth() >= 0 && scale * pen.getOriginalWidth() < pen.getMinWidth()) {
            scale *= 0.5F;
        }

        return scale;
    }

    /**
     * Snapping is skipped for reversed contexts when the original width is non-negative.
     */
    protected boolean allowsSegment(FlaggedContext ctx) {
        // A negative original width keeps snapping even when the context is reversed.
        return !(ctx.reversed && pen.getOriginalWidth() >= 0);
    }

    /**
     * Processes the next point: reversed contexts only draw lines; otherwise the cap is
     * restarted or rotated depending on the distance to the current point.
     */
    protected void applyCurve(FlaggedContext ctx) {
        float oldX = ctx.lastPoint[0];
        float oldY = ctx.lastPoint[1];
        float oldLastX = ctx.lastX;
        float oldLastY = ctx.lastY;

        double distSq = GeometryUtils.distanceSquared(ctx.currentX, ctx.currentY, oldX, oldY);

        // Reversed contexts bypass the fast path and the threshold rotation. Only a negative width
        // inside the threshold emits nothing.
        if (ctx.reversed) {
            if (pen.getOriginalWidth() < 0 && distSq < ctx.threshold) {
                // Negative width and still inside the threshold: nothing to emit
            } else {
                ctx.sink.appendSegment(PathSegment.lineTo(oldX, oldY));
                ctx.hasSegments = true;
            }
        } else if (distSq < settings.getScale() * precision.precisionFactor()) {
            // Fast path: within segment connection threshold
        } else if (distSq == ctx.threshold) {
            // If startsOpen is false, an exact threshold match emits nothing.
            if (ctx.startsOpen) {
                ctx.sink.finish();
                ctx.sink.appendSegment(PathSegment.lineTo(oldX, oldY));
                ctx.hasSegments = true;
            }
        } else if (distSq > ctx.threshold) {
            if (ctx.startsOpen) {
                // coefA, the lowest crossing, is used as the local position for the anchor.
                FloatPoint tipStartAnchor = offsetPoint(ctx, oldX, oldY, new FloatPoint(0, ctx.coefA));

                ctx.sink.finish();
                // Line to the tip start anchor unless it coincides with the last point
                if (!GeometryUtils.nearlyEqual(tipStartAnchor, new FloatPoint(oldLastX, oldLastY), 0.01F)) {
                    ctx.sink.appendSegment(PathSegment.lineTo(tipStartAnchor.getX(), tipStartAnchor.getY()));
                }
                // Continue with current line
                ctx.sink.appendSegment(PathSegment.lineTo(oldX, oldY));
                ctx.hasSegments = true;
            } else {
                ctx.sink.appendSegment(PathSegment.lineTo(oldX, oldY));
                ctx.hasSegments = true;

                // Detect end-cap transition and reorient stroke path if necessary
                if (ctx.currentX != oldLastX || ctx.currentY != oldLastY) {
                    float radians = intersectDistance(ctx, oldLastX, oldLastY, oldX, oldY);
                    if (radians != 0.0F) {
                        float degrees = (float) Math.toDegrees(radians);
                        TransformMatrix m = new TransformMatrix();
                        m.rotate(degrees);
                        // This rotates the shared stroke path in place, so the rotation persists
                        // into later contexts.
                        settings.getStrokePath().transform(m);
                        ctx.strokeCap = settings;
                    }
                }
            }
        }

        recordPoint(ctx, oldX, oldY);
    }

    @Override
    protected void processContext(TraceContext ctx) {
        applyCurve((FlaggedContext) ctx);
    }

    @Override
    protected boolean canSnap(TraceContext ctx) {
        return allowsSegment((FlaggedContext) ctx);
    }

    @Override
    protected TraceContext buildContext() {
        // This makes base-class callers receive a flagged context.
        return buildFlaggedContext();
    }

    @Override
    protected TraceContext createContext() {
        return createFlaggedContext();
    }

    @Override
    protected void processDiagonalContext(DiagonalPaintContext ctx) {
        applyCurve((FlaggedContext) ctx);
    }

    @Override
    protected DiagonalPaintContext buildDiagonalContext() {
        return buildFlaggedContext();
    }

    @Override
    public Planner.Result plan(SegmentContainer segments) {
        return super.plan(segments);
    }
}
