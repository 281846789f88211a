/*
 * Adds to RenderSource a drawWith call taking bounds and a LineProcessor.
 */
package com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline;

import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;

public interface ExtendedRenderer extends RenderSource {
    void drawWith(Rectangle2 bounds, LineProcessor processor);
}
