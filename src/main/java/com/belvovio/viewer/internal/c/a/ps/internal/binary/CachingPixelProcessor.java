/*
 * Records the processed area and pixels like the direct variant, but also lets the image's
 * RenderCache draw into the pixel array before the region goes to PixelRegionProcessor.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.c.a.ps.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging2.RasterPixels;

public class CachingPixelProcessor extends BasePixelProcessor {

    public CachingPixelProcessor(com.belvovio.viewer.internal.drawing7.RasterImage image) {
        super(image);
    }

    @Override
    public void applyPixels(com.belvovio.viewer.internal.drawing7.Rectangle area, Bitmap2 processedBitmap, int[] originalPixels) {
        copyAreaTo(area);
        // The stored reference is the same array passed to readPixels and renderTo, so process
        // later saves whatever those calls leave in it.
        setLastPixels(originalPixels);
        RasterPixels.readPixels(processedBitmap, originalPixels);

        // Uses the same key formula as PixelCacheManager.CachedPixelProcessor, so both call
        // RenderCache.getOrCreate with the same image and hash.
        int hash = image.hashCode() ^ RenderCache.keySalt.hashCode();
        RenderCache cache = RenderCache.getOrCreate(image, hash);
        cache.renderTo(area, originalPixels);

        PixelRegionProcessor.processRegion(area, this, image);
    }
}
