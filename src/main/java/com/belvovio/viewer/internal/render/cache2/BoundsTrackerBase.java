/*
 * Holds the raster and the background color that bounds-tracking flushers compare pixels against.
 * Subclasses implement flush and report through hasBounds whether any bounds have been found yet.
 */
package com.belvovio.viewer.internal.render.cache2;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.Flusher;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;

abstract class BoundsTrackerBase implements Flusher {
    protected final RasterImageBase wrapped;
    protected final int background;

    protected BoundsTrackerBase(RasterImageBase cachedData, int backgroundColor) {
        wrapped = cachedData;
        background = backgroundColor;
    }

    abstract boolean hasBounds();
}
