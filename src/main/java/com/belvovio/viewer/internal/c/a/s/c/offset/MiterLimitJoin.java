package com.belvovio.viewer.internal.c.a.s.c.offset;

import com.belvovio.viewer.internal.c.a.s.c.curve.CurveBuffers;
import com.belvovio.viewer.internal.c.a.s.c.curve.PathContext;
import com.belvovio.viewer.internal.c.a.s.c.curve.RenderPipeline;
import com.belvovio.viewer.internal.core.api.shapes.canvas.coefficients.LineCoefficients;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.Pen;
import com.belvovio.viewer.internal.svg.geometry.GeometryUtils;

/**
 * Joins two lines with a miter only if the miter is within a range as defined by the Pen miter-limit.
 */
public class MiterLimitJoin extends MiterJoin
{

    /**
     * Creates a new miter-limit joining object.
     *
     * @param pen The pen that is applying the stroke to the given path. This object uses the miter-limit and stroke width
     *            attributes from this pen.
     */
    public MiterLimitJoin(Pen pen) {
        super(pen);
    }

    @Override
    public void join(RenderPipeline pipeline, PathContext context, FloatPoint startPoint, LineCoefficients previousEdges, boolean incomingSegment)
    {
        // When the miter is limited, nothing is drawn and the context keeps the points from the
        // previous segment, just as with NullJoin.
        if (!isMiterLimited(pipeline, pipeline.getBuffers(), context, startPoint, previousEdges, incomingSegment)) {
            super.join(pipeline, context, startPoint, previousEdges, incomingSegment);
        }
    }

    /**
     * Checks whether the miter of this join exceeds the limit.
     *
     * @param pipeline           The path rendering pipeline
     * @param context          The current render path context
     * @param startPoint       The start point of the stroke (our join point)
     * @param previousEdges    Offset coefficients of the previous segment
     * @param incomingSegment  TRUE if this is the incoming segment
     * @return TRUE if the miter exceeds the limit and no miter is drawn, FALSE if the miter join is applied.
     */
    private boolean isMiterLimited(RenderPipeline pipeline, CurveBuffers buffers, PathContext context, FloatPoint startPoint,
                                   LineCoefficients previousEdges, boolean incomingSegment)
    {
        float previousX = buffers.scratchPointD.getX();
        float previousY = buffers.scratchPointD.getY();
        float startX = startPoint.getX();
        float startY = startPoint.getY();
        float x = buffers.scratchPointC.getX();
        float y = buffers.scratchPointC.getY();
        LineCoefficients edges = context.rightEdges;

        // Only one pair is tested: the first when hasLeftOffset holds, otherwise the second. If
        // neither applies, the miter is never limited.
        if (hasLeftOffset(pipeline, context, incomingSegment)) {
            return isBeyondLimit(x, y, previousX, previousY, startX, startY, edges.coefA, edges.coefB, previousEdges.coefA, previousEdges.coefB, halfWidth);
        } else if (hasRightOffset(pipeline, context, incomingSegment)) {
            return isBeyondLimit(x, y, previousX, previousY, startX, startY, edges.coefC, edges.constant, previousEdges.coefC, previousEdges.constant, halfWidth);
        } else {
            return false;
        }
    }

    private boolean isBeyondLimit(float bX, float bY, float bX2, float bY2, float jointX, float jointY, float ax, float ay, float ax2, float ay2, float distance) {
        FloatPoint intersection = this.computeIntersection(bX, bY, bX2, bY2, jointX, jointY, ax, ay, ax2, ay2);
        // A non-finite intersection always counts as beyond the limit, so no miter is drawn for
        // it.
        if (!GeometryUtils.isFinite(intersection)) {
            return true;
        }
        // This is the same test that MiterJoin.intersectOffsets uses for clamping. A squared
        // distance exactly equal to halfWidth is not limited.
        return distance < (float) GeometryUtils.distanceSq(new FloatPoint(bX, bY), intersection);
    }

}
