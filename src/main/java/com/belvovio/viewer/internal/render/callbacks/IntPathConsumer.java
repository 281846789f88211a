package com.belvovio.viewer.internal.render.callbacks;

import com.belvovio.viewer.internal.drawing.Rectangle2;

/** Consumes int data for a clip region. */
public interface IntPathConsumer {
    /** Receives the data within the given clip. */
    void consume(Rectangle2 clip, int[] data);
}
