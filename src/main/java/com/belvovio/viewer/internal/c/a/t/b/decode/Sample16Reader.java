/*
 * Package-private base for 16-bit writers; the same readArgb serves both paths, so the visitor and
 * the converting loop decode frame bytes identically.
 */
package com.belvovio.viewer.internal.c.a.t.b.decode;

import com.belvovio.viewer.internal.drawing10.RasterBitmap;
import com.belvovio.viewer.internal.imaging3.RasterFrame;
import com.belvovio.viewer.internal.png.bitmap.BitmapLockInfo;
import com.belvovio.viewer.internal.c.a.t.b.raster.PixelBlock;
import com.belvovio.viewer.internal.c.a.t.b.raster.RasterCursor;
import com.belvovio.viewer.internal.c.a.t.b.raster.SampleStream;

/**
 * Reads each pixel as a 16-bit little-endian value and writes it into the raster.
 */
abstract class Sample16Reader extends RasterReader {
    protected Sample16Reader(RasterBitmap bitmap, BitmapLockInfo lockInfo, RasterFrame frame) {
        super(bitmap, lockInfo, frame);
    }

    @Override
    protected PixelBlock.PixelVisitor createCallback() {
        return new PixelBlock.PixelVisitor() {
            @Override
            public void visit(RasterCursor cursor, SampleStream stream) {
                int argb = Sample16Reader.this.readArgb(stream);

                cursor.writeSample(argb);
            }
        };
    }

    @Override
    protected int readArgb(SampleStream stream) {
        // The first byte is the low byte, so bytes 0x34, 0x12 give 0x1234. Masking both bytes
        // stops a sign-extended byte from spilling into the upper bits.
        int r = stream.readByte();
        int g = stream.readByte() & 0xFF;

        return (r & 0xFF) | (g << 8);
    }
}
