package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.imaging.pixels.PixelConverter;

public class CachedPainter extends PaintBase {


    public CachedPainter(RasterImageBase imageBase) {
        super(imageBase);
    }

    /**
     * Paints the specified bounds and stores the pixels in the render cache.
     *
     * @param changedBounds Updated bounds.
     * @param cachedBmp     The rendered bitmap.
     * @param vVec          The pixel buffer.
     */
    @Override
    public void paint(Rectangle2 changedBounds, RasterBitmap cachedBmp, int[] vVec) {
        copyCachedBounds(changedBounds);
        this.setPixels(vVec);
        PixelConverter.readFullImage(cachedBmp, vVec);

        // The cache entry is keyed by the image's hash XOR the cache lock's hash. It receives the
        // same vVec array that is held as the pixel buffer.
        int imageIndex = this.image.hashCode() ^ RenderCache.cacheLock.hashCode();
        RenderCache.getOrCreateEntry(image, imageIndex).store(changedBounds, vVec);
        PaintUtils.afterPaint(changedBounds, this, image);
    }
}
