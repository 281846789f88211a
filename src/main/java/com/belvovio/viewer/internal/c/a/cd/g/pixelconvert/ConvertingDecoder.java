/*
 * fillBytes puts a cursor over the bitmap's locked raster region next to a cursor over the
 * caller's buffer. The walker then calls the subclass's writer once per pixel, so subclasses only
 * decide how a single pixel is written.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixelconvert;

import com.belvovio.viewer.internal.c.a.cd.g.bitmap.LockInfo;
import com.belvovio.viewer.internal.raster.iterate.ByteCursor;
import com.belvovio.viewer.internal.raster.iterate.DualRegionWalker;
import com.belvovio.viewer.internal.raster.iterate.RasterCursor;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;

/**
 * Base class for converters that fill a byte buffer from the bitmap's raster
 */
public abstract class ConvertingDecoder extends AbstractPixelConverter {
    protected ConvertingDecoder(RasterBitmap bitmap, LockInfo lockInfo) {
        super(bitmap, lockInfo);
    }

    @Override
    protected void fillBytes(byte[] pixelBytes) {
        RasterCursor cursor = new RasterCursor(left, top, width, pixelFormat, getBitmap());
        ByteCursor source = createPixelSource(pixelBytes);
        new DualRegionWalker(left, top, width, pixelFormat, cursor, source).visitPixels(createWriter());
    }

    /**
     * fillBytes asks for a new visitor on every call.
     */
    protected abstract DualRegionWalker.PixelVisitor createWriter();
}
