package com.belvovio.viewer.internal.render.callbacks;

import com.belvovio.viewer.internal.drawing.Rectangle2;

/** Begins work on a clip region. */
public interface PathStarter {
    /**
     * Called before work on the clip region starts.
     */
    void begin(Rectangle2 clip);
}
