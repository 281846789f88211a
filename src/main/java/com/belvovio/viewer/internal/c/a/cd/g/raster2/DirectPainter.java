/*
 * Paints a changed region without caching. It records the bounds and pixel buffer on the base
 * class, reads the rendered bitmap into that buffer, and then runs the shared after-paint step.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.imaging.pixels.PixelConverter;

public class DirectPainter extends PaintBase {

    public DirectPainter(RasterImageBase imageBase) {
        super(imageBase);
    }


    @Override
    public void paint(Rectangle2 changedBounds, RasterBitmap cachedBmp, int[] vVec) {
        copyCachedBounds(changedBounds);
        setPixels(vVec);
        PixelConverter.readFullImage(cachedBmp, vVec);
        // Unlike CachedPainter, nothing is stored in RenderCache before this step.
        PaintUtils.afterPaint(changedBounds, this, image);
    }
}
