/*
 * Emitter that also reports a start and end time for a region, plus an elapsed value, all as
 * longs.
 */
package com.belvovio.viewer.internal.c.a.s.c.callbacks;

import com.belvovio.viewer.internal.drawing9.Rectangle2;

public interface Timeline extends Emitter
{
    long getStartTime(final Rectangle2 region);
    
    long getEndTime(final Rectangle2 region);
    
    long getElapsed();
}
