package com.belvovio.viewer.internal.render.callbacks;

import com.belvovio.viewer.internal.drawing.PointInt;
import com.belvovio.viewer.internal.drawing.Rectangle2;

/** Accepts a scanline of ints against a clip region. */
public interface ScanlineSink {
    /**
     * Receives one int scanline buffer together with its start and end points.
     */
    void render(Rectangle2 clip, int[] buffer, PointInt start, PointInt end);
}
