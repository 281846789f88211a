package com.belvovio.viewer.internal.render.callbacks;

import com.belvovio.viewer.internal.drawing.Rectangle2;

/** Passes a region to a scanline sink. */
public interface PathConsumer extends PathProcessor {
    /**
     * An overload that takes a scanline sink instead of the processor's segment sink.
     */
    void accept(Rectangle2 clip, ScanlineSink sink);
}
