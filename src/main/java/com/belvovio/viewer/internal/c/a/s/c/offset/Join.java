package com.belvovio.viewer.internal.c.a.s.c.offset;

import com.belvovio.viewer.internal.c.a.s.c.curve.PathContext;
import com.belvovio.viewer.internal.c.a.s.c.curve.RenderPipeline;
import com.belvovio.viewer.internal.core.api.shapes.canvas.coefficients.LineCoefficients;
import com.belvovio.viewer.internal.drawing8.FloatPoint;

/**
 * Interface that defines a stroke join.
 */
public interface Join {

    /**
     * @param pipeline         The path rendering pipeline
     * @param context          The current render path context
     * @param startPoint       The join point of the two segments
     * @param previousEdges    Offset coefficients of the previous segment
     * @param incomingSegment  TRUE if this is the incoming segment
     */
    void join(RenderPipeline pipeline, PathContext context, FloatPoint startPoint, LineCoefficients previousEdges, boolean incomingSegment);
}
