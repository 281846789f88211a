/*
 * Callback taking a region, an int buffer, and that buffer's dim and pos; PathRenderer.renderPath
 * hands one a region to fill.
 */
package com.belvovio.viewer.internal.c.a.s.c.callbacks;

import com.belvovio.viewer.internal.drawing9.Point2;
import com.belvovio.viewer.internal.drawing9.Rectangle2;

public interface Blitter
{
    void blit(final Rectangle2 region, final int[] buffer, final Point2 dim, final Point2 pos);
}
