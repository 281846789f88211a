/*
 * Abstract locker that reads one sample per pixel from the bitmap through a RasterCursor and
 * stores it in the lock buffer as two bytes, low byte first; subclasses supply mapColor.
 */
package com.belvovio.viewer.internal.c.a.t.b.decode;

import com.belvovio.viewer.internal.drawing10.RasterBitmap;
import com.belvovio.viewer.internal.png.bitmap.BitmapLockInfo;
import com.belvovio.viewer.internal.c.a.t.b.raster.PixelBlock;
import com.belvovio.viewer.internal.c.a.t.b.raster.RasterCursor;
import com.belvovio.viewer.internal.c.a.t.b.raster.SampleStream;

/**
 * Writes each pixel as a 16-bit value, low byte first.
 */
public abstract class Int16RasterLocker extends VisitorRasterLocker {
    protected Int16RasterLocker(RasterBitmap bitmap, BitmapLockInfo lockInfo) {
        super(bitmap, lockInfo);
    }

    @Override
    protected PixelBlock.PixelVisitor createCallback() {
        return new PixelBlock.PixelVisitor() {
            @Override
            public void visit(RasterCursor cursor, SampleStream stream) {
                int sample = cursor.readSample();
                // The short cast keeps only the low 16 bits: sample 0x12345 becomes 0x2345, which
                // writePixel stores as 0x45 then 0x23.
                sample = (short) sample;

                Int16RasterLocker.this.writePixel(sample, stream);
            }
        };
    }

    @Override
    protected void writePixel(int color, SampleStream stream) {
        int b = color >> 0 & 0xFF;
        int g = color >> 8 & 0xFF;

        stream.writeByte((byte) b);
        stream.writeByte((byte) g);
    }

    @Override
    protected abstract int mapColor(int color);
}
