/*
 * Declares a single finish call that receives a bounds rectangle.
 */
package com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline;

import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;

public interface ImageFinalizer {
    void finish(Rectangle2 bounds);
}
