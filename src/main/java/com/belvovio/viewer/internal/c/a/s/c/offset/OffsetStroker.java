package com.belvovio.viewer.internal.c.a.s.c.offset;

import com.belvovio.viewer.internal.c.a.s.c.curve.CurveBuffers;
import com.belvovio.viewer.internal.c.a.s.c.curve.PathContext;
import com.belvovio.viewer.internal.c.a.s.c.curve.RenderPipeline;
import com.belvovio.viewer.internal.core.api.shapes.canvas.coefficients.LineCoefficients;
import com.belvovio.viewer.internal.core.graphics.shapes.drawing.shapeoutline.PathSink;
import com.belvovio.viewer.internal.c.a.s.c.pathstroke.PathSegment;
import com.belvovio.viewer.internal.c.a.s.c.pathstroke.SegmentContainer;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.geometry11.ArcOutline;
import com.belvovio.viewer.internal.geometry11.EllipseParams;
import com.belvovio.viewer.internal.svg.geometry.GeometryUtils;

import java.awt.geom.AffineTransform;
import java.util.Iterator;

/**
 * Joins segments with curves built from per-side offsets under a transform.
 */
public class OffsetStroker extends AbstractJoin {

    /**
     * Offset curve for the left side.
     */
    private final EllipseParams leftCurve;

    /**
     * Offset curve for the right side.
     */
    private final EllipseParams rightCurve;

    /**
     * Creates a join from the two side offsets and the given transform.
     *
     * @param leftOffset the offset to the left side
     * @param rightOffset the offset to the right side
     * @param transform the transformation matrix
     */
    public OffsetStroker(float leftOffset, float rightOffset, AffineTransform transform) {
        // Each side gets its own curve, so the two sides may use different offsets. Both curves
        // share the same transform.
        leftCurve = new EllipseParams(leftOffset, transform);
        rightCurve = new EllipseParams(rightOffset, transform);
    }

    @Override
    public void join(RenderPipeline pipeline, PathContext context, FloatPoint startPoint, LineCoefficients previousEdges, boolean incomingSegment) {
        applyJoin(pipeline, pipeline.getBuffers(), context, startPoint, previousEdges, incomingSegment);
    }

    /**
     * Applies the given join across the given points.
     *
     * @param pipeline         The path rendering pipeline
     * @param buffers          Pipeline buffers
     * @param context          The current render path context
     * @param startPoint       The start point of the stroke (our join point)
     * @param previousEdges    Offset coefficients of the previous segment
     * @param incomingSegment  TRUE if this is the incoming segment
     */
    private void applyJoin(RenderPipeline pipeline, CurveBuffers buffers, PathContext context, FloatPoint startPoint, LineCoefficients previousEdges, boolean incomingSegment) {
        float previousX = buffers.scratchPointD.getX();
        float previousY = buffers.scratchPointD.getY();
        float startX = startPoint.getX();
        float startY = startPoint.getY();
        float x = buffers.scratchPointC.getX();
        float y = buffers.scratchPointC.getY();
        LineCoefficients edges = context.rightEdges;

        // A closed path draws a curve on one side only, chosen by startPaint. endPaint is not
        // consulted here.
        if (pipeline.isClosedPath()) {
            if (isOnSide(context.startPaint, incomingSegment)) {
                strokeSide(leftCurve, pipeline, context, x, y, edges.coefA, edges.coefB, previousEdges.coefA, previousEdges.coefB, false, incomingSegment);
            } else {
                strokeSide(rightCurve, pipeline, context, x, y, edges.coefC, edges.constant, previousEdges.coefC, previousEdges.constant, true, incomingSegment);
            }
        } else {
            // For an open path, each side independently gets either a curve or the plain
            // intersection of its two offset lines.
            if (isOnSide(context.startPaint, incomingSegment)) {
                strokeSide(leftCurve, pipeline, context, x, y, edges.coefA, edges.coefB, previousEdges.coefA, previousEdges.coefB, false, incomingSegment);
            } else {
                // Both fields receive the same FloatPoint instance. Unlike MiterJoin, the result
                // is stored without a finiteness check.
                context.clipPath = context.strokeStart = computeIntersection(x, y, previousX, previousY, startX, startY, edges.coefA, edges.coefB, previousEdges.coefA, previousEdges.coefB);
            }

            if (isOnSide(context.endPaint, incomingSegment)) {
                strokeSide(rightCurve, pipeline, context, x, y, edges.coefC, edges.constant, previousEdges.coefC, previousEdges.constant, true, incomingSegment);
            } else {
                context.strokeEnd = context.strokeJoin = computeIntersection(x, y, previousX, previousY, startX, startY, edges.coefC, edges.constant, previousEdges.coefC, previousEdges.constant);
            }
        }
    }

    /**
     * startX and startY here hold the current point from scratchPointC, and the outline is placed
     * around that point.
     */
    private void strokeSide(EllipseParams curve, RenderPipeline pipeline, PathContext context, float startX, float startY, float x1, float y1, float x2, float y2, boolean rightSide, boolean incomingSegment) {
        // When GeometryUtils.isDegenerate reports the two offsets within 1e-5, no curve is emitted
        // and the context is left as is.
        if (GeometryUtils.isDegenerate(x1,y1,x2,y2, 1e-5f)) {
            return;
        }
        // The outline's segments are relative to (startX, startY). ArcOutline also decides whether
        // they are played backwards.
        ArcOutline arc = new ArcOutline(curve, x1, y1, x2, y2, incomingSegment);
        emitCurve(pipeline, context, startX, startY, rightSide, arc.isReversed(), arc.getOutline());
    }

    private void emitCurve(final RenderPipeline pipeline, final PathContext context, final float startX, final float startY, final boolean rightSide, boolean reversed, SegmentContainer result) {
        // Forwards the outline segments to the pipeline, shifted to the start point
        PathSink target = new PathSink() {
            @Override
            public void moveTo(float x1, float y1) {
            }

            @Override
            public void lineTo(float x1, float y1) {
                // Every segment is shifted by (startX, startY) and tagged with rightSide so it
                // lands on the matching side of the stroke.
                pipeline.lineTo(context, startX + x1, startY + y1, rightSide);
            }

            @Override
            public void quadTo(float x1, float y1, float x2, float y2) {
                pipeline.quadTo(context, startX + x1, startY + y1, startX + x2, startY + y2, rightSide);
            }

            @Override
            public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
                pipeline.curveTo(context, startX + x1, startY + y1, startX + x2, startY + y2, startX + x3, startY + y3, rightSide);
            }

            @Override
            public void closePath() {
            }

            @Override
            public void finish() {
            }
        };

        // Only the iteration order depends on ArcOutline.isReversed. The segments themselves are
        // emitted unchanged apart from the shift.
        Iterator<PathSegment> segments = reversed ? result.getReversedSegments() : result.getForwardSegments();

        while (segments.hasNext()) {
            segments.next().emitTo(target);
        }
    }

}
