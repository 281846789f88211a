/*
 * Painter that can also render a region into a Blitter consumer.
 */
package com.belvovio.viewer.internal.c.a.s.c.callbacks;

import com.belvovio.viewer.internal.drawing9.Rectangle2;

public interface PathRenderer extends Painter
{
    void renderPath(final Rectangle2 region, final Blitter consumer);
}
