/*
 * Callback told through begin which rectangle is starting.
 */
package com.belvovio.viewer.internal.c.a.t.b.sinks;

import com.belvovio.viewer.internal.c.a.t.b.imaging.Rectangle2;

public interface Listener {
    void begin(Rectangle2 area);
}
