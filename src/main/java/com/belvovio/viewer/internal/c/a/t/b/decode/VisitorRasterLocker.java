package com.belvovio.viewer.internal.c.a.t.b.decode;

import com.belvovio.viewer.internal.drawing10.RasterBitmap;
import com.belvovio.viewer.internal.png.bitmap.BitmapLockInfo;
import com.belvovio.viewer.internal.c.a.t.b.raster.PixelBlock;
import com.belvovio.viewer.internal.c.a.t.b.raster.RasterCursor;
import com.belvovio.viewer.internal.c.a.t.b.raster.SampleStream;

/**
 * Fills a lock buffer by visiting every pixel of the locked rectangle. Subclasses supply the
 * per-pixel visitor.
 */
public abstract class VisitorRasterLocker extends PackedRasterLocker {
    protected VisitorRasterLocker(RasterBitmap bitmap, BitmapLockInfo lockInfo) {
        super(bitmap, lockInfo);
    }

    @Override
    protected void fillBuffer(byte[] buffer) {
        // The cursor reads from the bitmap and the stream writes into the buffer. Both use the
        // same left, top, width and height, so they advance in step.
        RasterCursor cursor = new RasterCursor(left, top, width, height, getBitmap());

        SampleStream stream = createPixelBuffer(buffer);
        PixelBlock reader = new PixelBlock(left, top, width, height, cursor, stream);
        reader.forEachPixel(createCallback());
    }

    /**
     * Represents the algorithm that writes each pixel as
     * a sequence of color samples into the underlying
     * pixel buffer.
     *
     * @return the per-pixel algorithm.
     */
    protected abstract PixelBlock.PixelVisitor createCallback();
}
