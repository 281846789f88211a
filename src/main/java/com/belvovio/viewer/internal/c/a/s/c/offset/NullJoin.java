/*
 * Supplies a Join whose join call does nothing, so the pipeline and path context stay unchanged
 * wherever two segments meet.
 */
package com.belvovio.viewer.internal.c.a.s.c.offset;

import com.belvovio.viewer.internal.c.a.s.c.curve.PathContext;
import com.belvovio.viewer.internal.c.a.s.c.curve.RenderPipeline;
import com.belvovio.viewer.internal.core.api.shapes.canvas.coefficients.LineCoefficients;
import com.belvovio.viewer.internal.drawing8.FloatPoint;

public class NullJoin implements Join {

    /**
     * The empty body sets no offset points and emits no curves for either side.
     */
    @Override
    public void join(RenderPipeline pipeline, PathContext context, FloatPoint startPoint, LineCoefficients previousEdges, boolean incomingSegment) {
    }
}
