package com.belvovio.viewer.internal.render.callbacks;

import com.belvovio.viewer.internal.drawing.PointInt;
import com.belvovio.viewer.internal.drawing.Rectangle2;

/** Consumes a path segment against a clip region. */
public interface PathSegmentSink {
    /**
     * Receives the segment bytes for one span, from start to end.
     */
    void accept(Rectangle2 clip, byte[] segments, PointInt start, PointInt end);
}
