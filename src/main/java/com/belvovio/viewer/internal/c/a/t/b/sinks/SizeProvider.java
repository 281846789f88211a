/*
 * Listener that also reports long measured and estimated sizes for an area, plus a total.
 */
package com.belvovio.viewer.internal.c.a.t.b.sinks;

import com.belvovio.viewer.internal.c.a.t.b.imaging.Rectangle2;

public interface SizeProvider extends Listener {
    long measure(Rectangle2 area);
    long estimate(Rectangle2 area);
    long total();
}
