package com.belvovio.viewer.internal.render.callbacks;

import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.imaging.color.RenderContext2;

/**
 * Processes a clip region with a render context, pushing segments into a sink.
 */
public interface PathProcessor {
    /**
     * Lets callers skip process when nothing would be pushed.
     */
    boolean isEmpty();
    void process(Rectangle2 clip, RenderContext2 context, PathSegmentSink sink);
}
