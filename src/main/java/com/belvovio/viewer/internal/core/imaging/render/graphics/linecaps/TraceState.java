package com.belvovio.viewer.internal.core.imaging.render.graphics.linecaps;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.c.a.s.c.path.StrokeCap;
import com.belvovio.viewer.internal.c.a.s.c.pathstroke.SegmentContainer;

/**
 Per-trace mutable state shared by the planner implementations.

 Planners produce a new segment list plus a cap, and they track
 the start and previous position while tracing.
 */
class TraceState
{
    float coefA;
    /**
     * Cap length. Segments ending closer than this to the start are consumed by the cap.
     */
    float limit;

    float startX;
    float startY;
    float prevX;
    float prevY;

    float[] coords;

    FloatPoint secondPoint;
    SegmentContainer segments;
    /**
     * Null until a planner assigns it. It is returned as the result's cap.
     */
    StrokeCap strokeCap;

    public boolean complete;


    TraceState()
    {
        this.startX = 0;
        this.startY = 0;
        this.prevX = 0;
        this.prevY = 0;

        this.segments = new SegmentContainer();
        this.strokeCap = null;

        this.complete = false;
    }
}
