/*
 * Declares a callback receiving bounds, an int pixel array, and start and end points.
 */
package com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline;

import com.belvovio.viewer.internal.c.a.n.internal.core.Point2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;

public interface LineProcessor {
    void process(Rectangle2 bounds, int[] pixels, Point2 start, Point2 end);
}
