/*
 * Contract with a readiness check, a settings getter, and configure, which takes a region,
 * settings and a ByteHandler.
 */
package com.belvovio.viewer.internal.c.a.t.b.sinks;

import com.belvovio.viewer.internal.c.a.t.b.imaging.ImageSettings;
import com.belvovio.viewer.internal.c.a.t.b.imaging.Rectangle2;

public interface Pipeline {
    boolean isReady();
    ImageSettings getHeader();
    void configure(Rectangle2 region, ImageSettings settings, ByteHandler handler);
}
