package com.belvovio.viewer.internal.render.callbacks;

import com.belvovio.viewer.internal.drawing.Rectangle2;

/** Measures values for a clip region and reports a total. */
public interface StrokeMeasurer extends PathStarter {
    /**
     * Start and end measures are taken for each clip, and getTotal reports the overall value.
     */
    long measureStart(Rectangle2 clip);
    long measureEnd(Rectangle2 clip);
    long getTotal();
}
