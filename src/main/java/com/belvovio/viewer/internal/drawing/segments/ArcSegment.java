/*
 * Derives a path end shape from a brush's stroke path, walking the path one segment at a time.
 * Line and quadratic segments both go through drawCurve. drawCurve compares the distance from the
 * start point to each segment end against maxDistance and the miter limit, appends lineTo
 * commands, and sets finished once a segment reaches or passes that distance. The context is a
 * CheckedCurveState whose small flag, set from the stroke width, makes shouldDraw and drawCurve
 * take a shorter route when the option limit is non-negative.
 */
package com.belvovio.viewer.internal.drawing.segments;

import com.belvovio.viewer.internal.vendor.imaging.engine.graphics.stroking.PathReader;
import com.belvovio.viewer.internal.core.imaging.engine.drawing.path.PathItem;
import com.belvovio.viewer.internal.core.imaging.engine.drawing.path.PathItemList;
import com.belvovio.viewer.internal.core.render.engine.drawing.geometry.GeometryMath;
import com.belvovio.viewer.internal.c.a.e.a.paint.Matrix2;
import com.belvovio.viewer.internal.c.a.e.a.paint.VectorPath;
import com.belvovio.viewer.internal.c.a.e.a.paint.PathBrush;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;

public class ArcSegment extends StrokedPathSolver {
    public ArcSegment(PathReader reader, PathBrush brush) {
        super(reader, brush);
    }

    @Override
    protected VectorPath createBasePath() {
        return stroke.getStrokePath();
    }

    protected CheckedCurveState newState() {
        return new CheckedCurveState();
    }

    protected CheckedCurveState newCheckedState() {
        CheckedCurveState state = (CheckedCurveState) super.prepareContext();
        // The state is marked small when twice the stroke width is below the threshold; a width of
        // 1.5 against a threshold of 4 gives 3 < 4, so it is small.
        if ((2 * getStrokeWidth()) < options.getThreshold()) {
            state.small = true;
        }
        return state;
    }

    @Override
    protected float getScaleFactor() {
        float factor = super.getScaleFactor();
        // The factor is halved only for a non-negative limit whose product with the factor falls
        // below the threshold: factor 2, limit 1 and threshold 3 give 2 < 3, so 1 is returned.
        if ((options.getLimit() >= 0)
                && ((factor * options.getLimit()) < options.getThreshold())) {
            factor /= 2;
        }
        return factor;
    }

    protected boolean shouldDraw(CheckedCurveState ctx) {
        if (ctx.small && (options.getLimit() >= 0)) {
            return false;
        }
        return true;
    }

    protected void drawCurve(CheckedCurveState ctx) {
        float x2 = ctx.points[0];
        float y2 = ctx.points[1];
        float x1 = ctx.endX;

        float y1 = ctx.endY;

        double dist = GeometryMath.distance(ctx.startX, ctx.startY, x2, y2);
        if (ctx.small) {
            // A small state finishes here with a single line to the segment end. The exception is
            // a negative limit with the end still inside maxDistance, where the walk goes on to
            // the next segment.
            if (!(options.getLimit() < 0) || !(dist < ctx.maxDistance)) {
                ctx.commands.addLastItem(PathItem.lineTo(x2, y2));
                ctx.finished = true;
            }
        } else {
            // Ends closer than the miter limit times the scale add no commands and only move the
            // end point forward.
            if (dist < (stroke.getMiterLimit() * metrics.getScale())) {

            } else if (dist == ctx.maxDistance) {
                if (ctx.flipped) {
                    ctx.commands.clear();
                    ctx.commands.addLastItem(PathItem.lineTo(x2, y2));
                    ctx.finished = true;
                }
            } else if (dist > ctx.maxDistance) {
                if (ctx.flipped) {
                    FloatPoint offset = computeOffsetPoint(ctx, x2, y2, new FloatPoint(0, ctx.offsetStart));
                    ctx.commands.clear();
                    if (!GeometryMath.nearlyEqual(offset, new FloatPoint(ctx.endX, ctx.endY), 0.01f)) {
                        ctx.commands.addLastItem(PathItem.lineTo(offset.getX(), offset.getY()));
                    }
                    ctx.commands.addLastItem(PathItem.lineTo(x2, y2));
                    ctx.finished = true;
                } else {
                    ctx.commands.addLastItem(PathItem.lineTo(x2, y2));
                    ctx.finished = true;
                    // A rotation is applied only when the previous end differs from the start
                    // point. The radian angle is converted to degrees for rotate4 and applied to
                    // the brush's stroke path, which then becomes the active stroke.
                    if ((ctx.startX != x1) || (ctx.startY != y1)) {
                        float angle = computeIntersectionAngle(ctx, x1, y1, x2, y2);
                        if (angle != 0) {
                            Matrix2 matrix = new Matrix2();
                            matrix.rotate4((float) Math.toDegrees(angle));
                            stroke.getStrokePath().transform(matrix);
                            ctx.activeStroke = stroke;
                        }
                    }
                }
            }
        }
        // This runs for every branch, so the next segment reads this end as its x1, y1.
        setEndPoint(ctx, x2, y2);
    }

    @Override
    protected void onQuadTo(StrokeContext ctx) {
        drawCurve((CheckedCurveState) ctx);
    }

    @Override
    protected boolean shouldDraw(StrokeContext ctx) {
        return shouldDraw((CheckedCurveState) ctx);
    }

    @Override
    protected StrokeContext prepareContext() {
        return newCheckedState();
    }

    @Override
    protected StrokeContext createStrokeContext() {
        return newState();
    }

    @Override
    protected void onLineTo(PathContext ctx) {
        drawCurve((CheckedCurveState) ctx);
    }

    @Override
    protected PathContext createContext() {
        return newCheckedState();
    }

    @Override
    public PathProcessor.Result resolve(PathItemList items) {
        return super.resolve(items);
    }
}
