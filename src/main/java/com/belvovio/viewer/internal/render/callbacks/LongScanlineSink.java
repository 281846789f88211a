package com.belvovio.viewer.internal.render.callbacks;

import com.belvovio.viewer.internal.drawing.PointInt;
import com.belvovio.viewer.internal.drawing.Rectangle2;

/** Accepts a scanline of longs against a clip region. */
public interface LongScanlineSink extends ScanlineSink {
    /**
     * The long-valued counterpart of render, taking the same clip and points.
     */
    void renderLongs(Rectangle2 clip, long[] buffer, PointInt start, PointInt end);
}
