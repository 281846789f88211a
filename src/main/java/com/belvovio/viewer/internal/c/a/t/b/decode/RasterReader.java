/*
 * Abstract writer for the same-format path: writeRows walks the locked rectangle of the bitmap
 * with a RasterCursor while a SampleStream reads the frame's bytes, and PixelBlock calls the
 * subclass's visitor once per pixel to move data between them. On the converting path mapColor
 * leaves colors unchanged.
 */
package com.belvovio.viewer.internal.c.a.t.b.decode;

import com.belvovio.viewer.internal.drawing10.RasterBitmap;
import com.belvovio.viewer.internal.imaging3.RasterFrame;
import com.belvovio.viewer.internal.png.bitmap.BitmapLockInfo;
import com.belvovio.viewer.internal.c.a.t.b.raster.PixelBlock;
import com.belvovio.viewer.internal.c.a.t.b.raster.RasterCursor;
import com.belvovio.viewer.internal.c.a.t.b.raster.SampleStream;

public abstract class RasterReader extends IndexedReader {
    protected RasterReader(RasterBitmap bitmap, BitmapLockInfo lockInfo, RasterFrame frame) {
        super(bitmap, lockInfo, frame);
    }

    @Override
    protected void writeRows() {
        // A fresh cursor, stream and block are built on each call from the lock's left, top, width
        // and height, so nothing carries over between writes.
        RasterCursor cursor = new RasterCursor(left, top, width, height, getBitmap());

        SampleStream stream = createPixelBuffer(rasterBytes());
        PixelBlock reader = new PixelBlock(left, top, width, height, cursor, stream);
        reader.forEachPixel(createCallback());
    }

    /**
     * Represents the algorithm that reads each pixel from the
     * pixel buffer and writes it into the raster.
     *
     * @return the per-pixel algorithm.
     */
    protected abstract PixelBlock.PixelVisitor createCallback();

    @Override
    protected int mapColor(int color) {
        return color;
    }
}
