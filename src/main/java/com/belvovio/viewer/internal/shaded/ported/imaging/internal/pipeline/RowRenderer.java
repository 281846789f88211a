/*
 * Declares a callback receiving bounds, a byte array, and start and end points.
 */
package com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline;

import com.belvovio.viewer.internal.c.a.n.internal.core.Point2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;

public interface RowRenderer {
    void render(Rectangle2 bounds, byte[] data, Point2 start, Point2 end);
}
