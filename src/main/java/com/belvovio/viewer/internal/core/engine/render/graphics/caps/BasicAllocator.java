/*
 * Contract for resamplers that turn a segment list into output segments plus a path, a point and a
 * direction.
 */
package com.belvovio.viewer.internal.core.engine.render.graphics.caps;

import com.belvovio.viewer.internal.c.a.cd.g.drawing5.GraphicsPath;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.rendering.imaging.vector.support.segment.SegmentList;

public interface BasicAllocator {
    BasicAllocator.Result resample(SegmentList segments);

    class Result {
        public SegmentList segments;

        public GraphicsPath path;

        /**
         * AdaptiveResampler sets this to the last MOVE point, not to the last recorded end.
         */
        public FloatPoint end;

        public FloatPoint direction;
    }
}
