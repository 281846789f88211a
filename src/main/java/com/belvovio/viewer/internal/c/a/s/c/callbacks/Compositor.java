/*
 * Callback taking a region, a byte buffer, an origin and dim; Painter.paint receives one and
 * delivers its output through it.
 */
package com.belvovio.viewer.internal.c.a.s.c.callbacks;

import com.belvovio.viewer.internal.drawing9.Point2;
import com.belvovio.viewer.internal.drawing9.Rectangle2;

public interface Compositor
{
    void composite(final Rectangle2 region, final byte[] buffer, final Point2 origin, final Point2 dim);
}
