/*
 * Draws a line cap by following points against the cap's fill path, working on one trace context
 * at a time. processContext measures the squared distance from the current point to the last
 * point. Depending on that distance it skips the point, finishes the sink and restarts it with a
 * line, or appends a line and may rotate the fill path by the angle intersectDistance returns.
 * Diagonal contexts go through the same processContext.
 */
package com.belvovio.viewer.internal.c.a.s.c.linecap;

import com.belvovio.viewer.internal.svg.geometry.GeometryUtils;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.StrokeCap;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.pathstroke.PathSegment;
import com.belvovio.viewer.internal.c.a.s.c.pathstroke.SegmentContainer;
import com.belvovio.viewer.internal.core.graphics.shapes.drawing.shapeoutline.PenSettings;

/**
 * Traces a line cap using the cap's fill path.
 */
public class LinePathTracer extends PathTracer {
    public LinePathTracer(PenSettings pen, StrokeCap settings) {
        super(pen, settings);
    }

    @Override
    protected GraphicsPath createPrototype() {
        return settings.getFillPath();
    }

    @Override
    protected TraceContext createContext() {
        return new TraceContext();
    }

    @Override
    protected void processContext(TraceContext ctx) {
        float oldX = ctx.lastPoint[0];
        float oldY = ctx.lastPoint[1];
        // Read before recordPoint overwrites lastX and lastY at the end, so the tests below see
        // the previously recorded point.
        float oldLastX = ctx.lastX;
        float oldLastY = ctx.lastY;

        double distSq = GeometryUtils.distanceSquared(ctx.currentX, ctx.currentY, oldX, oldY);

        // Fast path: within segment connection threshold
        if (distSq < settings.getScale() * precision.precisionFactor()) {
            // Nothing to do
        } else if (distSq == ctx.threshold) {
            // Exact equal threshold — reset
            ctx.sink.finish();
            ctx.sink.appendSegment(PathSegment.lineTo(oldX, oldY));
            ctx.hasSegments = true;
        } else if (distSq > ctx.threshold) {
            ctx.sink.appendSegment(PathSegment.lineTo(oldX, oldY));
            ctx.hasSegments = true;

            // Detect end-cap transition and reorient fill path if necessary
            if (ctx.currentX != oldLastX || ctx.currentY != oldLastY) {
                // Also stores ctx.intersection, which emitPoint later snaps toward; a zero result
                // means no crossing, so no rotation.
                float radians = intersectDistance(ctx, oldLastX, oldLastY, oldX, oldY);
                if (radians != 0.0F) {
                    // Rotate fill path by the elbow angle
                    float degrees = (float) Math.toDegrees(radians);
                    TransformMatrix m = new TransformMatrix();
                    m.rotate(degrees);
                    settings.getFillPath().transform(m);
                    ctx.strokeCap = settings;
                }
            }
        }

        // Runs on every branch, including the skipped ones.
        recordPoint(ctx, oldX, oldY);
    }

    @Override
    protected void processDiagonalContext(DiagonalPaintContext ctx) {
        processContext((TraceContext) ctx);
    }

    @Override public Planner.Result plan(SegmentContainer segments) {
        return super.plan(segments);
    }
}
