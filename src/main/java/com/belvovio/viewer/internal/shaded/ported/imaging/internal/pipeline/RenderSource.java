/*
 * Declares a source that reports readiness, exposes its RawDataSettings2, and prepares a bounds
 * region for a RowRenderer.
 */
package com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline;

import com.belvovio.viewer.internal.c.a.n.internal.core.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;

public interface RenderSource {
    boolean isReady();

    RawDataSettings2 getInfo();

    void prepare(Rectangle2 bounds, RawDataSettings2 settings, RowRenderer renderer);
}
