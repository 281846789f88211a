/*
 * Locks a bitmap region into 64-bit pixels: the visitor takes four samples per pixel from the
 * bitmap and appends eight bytes per pixel to the lock buffer, keeping the pass-through mapping
 * inherited from ByteExpandingRasterLocker.
 */
package com.belvovio.viewer.internal.c.a.t.b.decode;

import com.belvovio.viewer.internal.drawing10.RasterBitmap;
import com.belvovio.viewer.internal.png.bitmap.BitmapLockInfo;
import com.belvovio.viewer.internal.c.a.t.b.raster.PixelBlock;
import com.belvovio.viewer.internal.c.a.t.b.raster.RasterCursor;
import com.belvovio.viewer.internal.c.a.t.b.raster.SampleStream;

/**
 * Reads four samples per pixel and writes them as 16-bit values, low byte first,
 * in the order third, second, first, fourth.
 */
public abstract class Rgba64RasterLocker extends ByteExpandingRasterLocker {
    protected Rgba64RasterLocker(RasterBitmap bitmap, BitmapLockInfo lockInfo) {
        super(bitmap, lockInfo);
    }

    @Override
    protected PixelBlock.PixelVisitor createCallback() {
        return new PixelBlock.PixelVisitor() {
            @Override
            public void visit(RasterCursor cursor, SampleStream stream) {
                // Samples are stored as read, not scaled, and only their low 16 bits survive: r =
                // 0x1234 becomes bytes 0x34, 0x12 at offsets 4 and 5 of the pixel.
                int r = cursor.readSample();
                int g = cursor.readSample();
                int b = cursor.readSample();
                int a = cursor.readSample();

                stream.writeByte((byte) (b & 0xFF));
                stream.writeByte((byte) ((b >> 8) & 0xFF));
                stream.writeByte((byte) (g & 0xFF));
                stream.writeByte((byte) ((g >> 8) & 0xFF));
                stream.writeByte((byte) (r & 0xFF));
                stream.writeByte((byte) ((r >> 8) & 0xFF));
                stream.writeByte((byte) (a & 0xFF));
                stream.writeByte((byte) ((a >> 8) & 0xFF));
            }
        };
    }
}
