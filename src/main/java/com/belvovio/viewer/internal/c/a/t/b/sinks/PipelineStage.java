/*
 * Pipeline that also runs over an area with a PassHandler.
 */
package com.belvovio.viewer.internal.c.a.t.b.sinks;

import com.belvovio.viewer.internal.c.a.t.b.imaging.Rectangle2;

public interface PipelineStage extends com.belvovio.viewer.internal.c.a.t.b.sinks.Pipeline {
    void run(Rectangle2 area, PassHandler handler);
}
