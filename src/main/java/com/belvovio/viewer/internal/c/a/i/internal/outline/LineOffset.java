/*
 * Turns path segments into join outlines using LineState, and sends both line and quadratic
 * segments through buildJoin. acquireState serves both initContext and createContext, and it marks
 * the state narrow when the scaled stroke would be thinner than the minimum width. A narrow state
 * with a nonnegative original width then stops moveTo from extending. buildJoin appends lines
 * depending on where each point falls against the join radius. It can also rotate the stroke path
 * held in instructions, which is the same path createBasePath returns.
 */
package com.belvovio.viewer.internal.c.a.i.internal.outline;

import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.Bounds;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.FillStrokePath;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.GraphicsPath;
import com.belvovio.viewer.internal.c.a.i.internal.path2.PathItem;
import com.belvovio.viewer.internal.c.a.i.internal.path2.PathItemList;
import com.belvovio.viewer.internal.c.a.i.internal.geometry.Geometry3;
import com.belvovio.viewer.internal.c.a.i.internal.stroke2.ScaledStyle;

public class LineOffset extends PathTracer {
    public LineOffset(ScaledStyle scaledStyle, FillStrokePath instructions) {
        super(scaledStyle, instructions);
    }

    @Override
    protected GraphicsPath createBasePath() {
        return instructions.getStrokePath();
    }

    protected LineState tolerance() {
        return new LineState();
    }

    protected LineState acquireState() {
        // Calls PathTracer's initContext; the cast assumes that base call yields a LineState.
        // Calling this class's own initContext here would loop back into this method.
        LineState ctx = (LineState) super.initContext();
        // Mark the state narrow when twice the scale factor is below
        // the minimum width
        if ((2 * scaleFactor()) < strokeMetrics.getMinWidth()) {
            ctx.narrow = true;
        }
        return ctx;
    }

    @Override
    protected float clampedStep() {
        float step = super.clampedStep();
        // For example, step 0.5 with original width 1.5 gives 0.75, below a minimum of 1, so the
        // step becomes 0.25. A negative original width never halves the step.
        if (strokeMetrics.getOriginalWidth() >= 0 && (step * strokeMetrics.getOriginalWidth()) < strokeMetrics.getMinWidth()) {
            // Halve the step when it would fall below the minimum width
            step = step / 2f;
        }
        return step;
    }

    protected boolean canExtend(LineState ctx) {
        // A narrow state blocks moveTo only while the original width is nonnegative. With a
        // negative width, narrow states still extend.
        if (ctx.narrow && strokeMetrics.getOriginalWidth() >= 0) {
            return false;
        }
        return true;
    }

    protected void buildJoin(LineState ctx) {
        float xa = ctx.points[0];
        float ya = ctx.points[1];
        float x1 = ctx.curX;
        float y1 = ctx.curY;

        double dist = Geometry3.distance(ctx.originX, ctx.originY, xa, ya);
        if (ctx.narrow) {
            // Skip the point only when the original width is negative
            // and the point lies within the radius
            if (!(strokeMetrics.getOriginalWidth() < 0) || !(dist < ctx.radius)) {
                ctx.outline.addLast(PathItem.lineTo(xa, ya));
                ctx.emitted = true;
            }
        } else if (dist < instructions.getFlatness() * state.getLineWidth()) {
            // Near-zero-length segments form no join
        } else if (dist == ctx.radius) {
            // Point exactly on the radius
            if (ctx.pending) {
                ctx.outline.clear();
                ctx.outline.addLast(PathItem.lineTo(xa, ya));
                ctx.emitted = true;
            }
        } else if (dist > ctx.radius) {
            // Point beyond the radius
            if (ctx.pending) {
                // The intermediate point comes from transformPoint with offset (0, limit). It is
                // skipped when it lies within 0.01 of the current point, so no near-zero segment
                // is added.
                FloatPoint end = transformPoint(ctx, xa, ya, new FloatPoint(0, ctx.limit));
                ctx.outline.clear();

                FloatPoint start = new FloatPoint(x1, y1);
                if (!Geometry3.isClose(end, start, 0.01f)) {
                    ctx.outline.addLast(PathItem.lineTo(end.getX(), end.getY()));
                }
                ctx.outline.addLast(PathItem.lineTo(xa, ya));
                ctx.emitted = true;
            } else {
                ctx.outline.addLast(PathItem.lineTo(xa, ya));
                ctx.emitted = true;
                // Rotate the stroke path by the angle between the segments
                if (ctx.originX != x1 || ctx.originY != y1) {
                    // intrs is taken as radians and converted to degrees for Bounds. A zero result
                    // leaves the path untouched. Otherwise the stroke path is rotated in place, so
                    // later getStrokePath calls, createBasePath included, see the rotated path.
                    float intrs = intersectDistance(ctx, x1, y1, xa, ya);
                    if (intrs != 0) {
                        Bounds transform = new Bounds();
                        transform.setRotation((float) Math.toDegrees(intrs));
                        instructions.getStrokePath().transform(transform);
                        ctx.geometry = instructions;
                    }
                }
            }
        }
        setPoint(ctx, xa, ya);
    }

    @Override
    protected void handleQuad(PathContext ctx) {
        // Quadratic segments reuse the line join, which reads only the first coordinate pair in
        // points.
        buildJoin((LineState) ctx);
    }

    @Override
    protected boolean moveTo(PathContext ctx) {
        return canExtend((LineState) ctx);
    }

    @Override
    protected PathContext initContext() {
        return acquireState();
    }

    @Override
    protected PathContext newContext() {
        return tolerance();
    }

    @Override
    protected void buildLine(OffsetState ctx) {
        buildJoin((LineState) ctx);
    }

    @Override
    protected OffsetState createContext() {
        return acquireState();
    }

    @Override
    public TraceResult.OffsetResult traceOutline(PathItemList coords) {
        return super.traceOutline(coords);
    }
}
