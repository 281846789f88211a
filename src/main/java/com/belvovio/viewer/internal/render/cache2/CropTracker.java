/*
 * Combines two bounds trackers over the same raster and background: a ContentBoundsFinder that
 * supplies top and left, and a ContentBoundsTracker read through the fallback getters. Each
 * flushed region goes to the finder first. The second tracker only receives regions once the
 * finder has found bounds.
 */
package com.belvovio.viewer.internal.render.cache2;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PaintUtils;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;

public class CropTracker extends BoundsTrackerBase {
    private final ContentBoundsTracker fallbackBounds;
    private final ContentBoundsFinder bounds;

    public CropTracker(RasterImageBase cachedData, int backgroundColor) {
        super(cachedData, backgroundColor);
        fallbackBounds = new ContentBoundsTracker(cachedData, backgroundColor);
        bounds = new ContentBoundsFinder(cachedData, backgroundColor);
    }

    @Override
    public boolean hasBounds() {
        // Bounds count as found only when both trackers have them.
        return bounds.hasBounds() &&
               fallbackBounds.hasBounds();
    }

    public int getTop() {
        return bounds.getTop();
    }

    public int getLeft() {
        return bounds.getLeft();
    }

    public int getFallbackTop() {
        return fallbackBounds.getBottom();
    }

    public int getFallbackLeft() {
        return fallbackBounds.getRight();
    }

    @Override
    public void flush(Rectangle2 rectangle) {
        PaintUtils.processRegion(rectangle.copy(), bounds, wrapped);

        if (bounds.hasBounds())
            PaintUtils.processRegion(rectangle.copy(), fallbackBounds, wrapped);
    }
}
