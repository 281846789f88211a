package com.belvovio.viewer.internal.core.engine.render.graphics.caps;

import com.belvovio.viewer.internal.c.a.cd.g.drawing5.AffineMatrix;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.VectorPath;
import com.belvovio.viewer.internal.core.engine.render.graphics.math.Calc;
import com.belvovio.viewer.internal.path.StrokeContext;
import com.belvovio.viewer.internal.rendering.imaging.vector.support.segment.Segment;
import com.belvovio.viewer.internal.rendering.imaging.vector.support.segment.SegmentList;

/**
 * Flattens the fill path of the given GraphicsPath and may rotate that fill path when a line
 * crosses the limit circle.
 */
public class CrossPaintContext extends ArchiveException {
    /**
     * Binds the resampler to the stroke context and the outline path.
     *
     * @param context stroke metadata and pen
     * @param path    path whose fill path is flattened and rotated
     */
    public CrossPaintContext(StrokeContext context, GraphicsPath path) {
        super(context, path);
    }

    /**
     * Returns the fill path as the source to flatten.
     *
     * @return fill path
     */
    @Override
    protected VectorPath sourcePath() {
        return path.getFillPath();
    }

    /**
     * Creates a fresh {@link ANSI_ENCODING}.
     *
     * @return new context
     */
    @Override
    protected ANSI_ENCODING newFrame() {
        return new ANSI_ENCODING();
    }

    /**
     * Handles LINE: only records the end while {@code dist < miterLimit × pen width}; when {@code dist} equals the
     * context limit, clears the buffered segments, adds the line and finishes; when it exceeds the limit, adds the
     * line, finishes and, if the line does not start at the subpath start, rotates the fill path by the angle at the
     * circle hit. The end is recorded in every case.
     *
     * @param ctx current context
     */
    @Override
    protected void handleLine(ANSI_ENCODING ctx) {
        float x2 = ctx.args[0];
        float y2 = ctx.args[1];
        // The previous end must be read here, before setEndWithLimit overwrites it.
        float x1 = ctx.endX;
        float y1 = ctx.endY;

        double dist = Calc.distance(ctx.x, ctx.y, x2, y2);
        // Uses the clamped pen width and the raw miter limit. With a miter limit of 0 or below, no
        // line takes this early return.
        if (dist < path.getMiterLimit() * pen.getWidth()) {
            setEndWithLimit(ctx, x2, y2);
            return;
        }

        // Exact equality with the float limit. This path discards everything buffered so far and
        // keeps only this line.
        if (dist == ctx.limit) {
            ctx.segments.clear();
            ctx.segments.add(Segment.lineTo(x2, y2));
            ctx.finished = true;
        }

        if (dist > ctx.limit) {
            ctx.segments.add(Segment.lineTo(x2, y2));
            ctx.finished = true;
            // Skipped when the line starts at the subpath start.
            if (ctx.x != x1 || ctx.y != y1) {
                float param = computeIntersectionParam(ctx, x1, y1, x2, y2);
                // A result of 0 means no hit on the segment, so no rotation.
                if (param != 0) {
                    AffineMatrix matrix = new AffineMatrix();
                    // rotate3 receives degrees, so the radian angle is converted first.
                    matrix.rotate3((float) Math.toDegrees(param));
                    path.getFillPath().transform(matrix);
                    ctx.path = path;
                }
            }
        }

        // If finished was set above, the limit check inside no longer changes anything.
        setEndWithLimit(ctx, x2, y2);
    }

    @Override
    protected void onLine(AntiDiagonalPaintContext ctx) {
        handleLine((ANSI_ENCODING) ctx);
    }

    @Override
    public BasicAllocator.Result resample(SegmentList segments) {
        return super.resample(segments);
    }
}
