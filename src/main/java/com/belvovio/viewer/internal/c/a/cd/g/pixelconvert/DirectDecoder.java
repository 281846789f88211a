/*
 * Decodes by walking the locked region in step with the bytes from readBytes, and a subclass
 * writer moves each pixel into the raster. It follows the same walk as ConvertingDecoder, but its
 * bytes come from the image source, not from a caller's buffer.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixelconvert;

import com.belvovio.viewer.internal.c.a.cd.g.bitmap.LockInfo;
import com.belvovio.viewer.internal.c.a.cd.g.image.BitmapData2;
import com.belvovio.viewer.internal.raster.iterate.ByteCursor;
import com.belvovio.viewer.internal.raster.iterate.DualRegionWalker;
import com.belvovio.viewer.internal.raster.iterate.RasterCursor;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;

public abstract class DirectDecoder extends PixelDecoder {
    protected DirectDecoder(final RasterBitmap bitmap, final LockInfo lockInfo, final BitmapData2 imageSource) {
        super(bitmap, lockInfo, imageSource);
    }

    @Override
    protected void decodePixels() {
        RasterCursor cursor = new RasterCursor(left, top, width, pixelFormat, getBitmap());
        ByteCursor source = createPixelSource(readBytes());
        new DualRegionWalker(left, top, width, pixelFormat, cursor, source).visitPixels(createWriter());
    }

    protected abstract DualRegionWalker.PixelVisitor createWriter();

    /**
     * Identity mapping: samples that reach convertSamples are used as colors without any palette
     * lookup.
     */
    @Override
    protected int mapSample(int sample) {
        return sample;
    }
}
