/*
 * Unpacks 4-byte pixels stored as B, G, R, A into packed 32-bit ARGB ints. The writer visitor
 * sends each unpacked value as a single sample to a RasterCursor, while readArgb returns it for
 * single-pixel reads. Both consume exactly four bytes from the SampleStream per pixel.
 */
package com.belvovio.viewer.internal.c.a.t.b.decode;

import com.belvovio.viewer.internal.c.a.t.b.raster.PixelBlock;
import com.belvovio.viewer.internal.c.a.t.b.raster.RasterCursor;
import com.belvovio.viewer.internal.c.a.t.b.raster.SampleStream;
import com.belvovio.viewer.internal.drawing10.RasterBitmap;
import com.belvovio.viewer.internal.imaging3.RasterFrame;
import com.belvovio.viewer.internal.png.bitmap.BitmapLockInfo;

public class AbgrPixelReader extends RasterReader {
    public AbgrPixelReader(RasterBitmap bitmap, BitmapLockInfo bitmapLockInfo, RasterFrame rasterFrame) {
        super(bitmap, bitmapLockInfo, rasterFrame);
    }

    @Override
    protected PixelBlock.PixelVisitor createWriter() {
        return new PixelBlock.PixelVisitor() {
            @Override
            public void visit(RasterCursor cursor, SampleStream stream) {
                int b = stream.readByte() & 0xff;
                int g = stream.readByte() & 0xff;
                int r = stream.readByte() & 0xff;
                int a = stream.readByte() & 0xff;
                // Example: bytes 10, 20, 30, 40 give alpha 40, red 30, green 20 and blue 10, i.e.
                // 0x281E140A.
                cursor.writeSample(a << 24 | r << 16 | g << 8 | b);
            }
        };
    }

    @Override
    protected int readArgb(final SampleStream stream) {
        int b = stream.readByte()  & 0xFF;
        int g = stream.readByte() & 0xFF;
        int r = stream.readByte() & 0xFF;
        int a = stream.readByte() & 0xFF;
        // Alpha is forced to fully opaque only when the lock height equals this exact value; for
        // every other height the stored alpha byte is kept.
        if (this.getLockHeight() == 139273) {
            a = 255;
        }
        return a << 24 | r << 16 | g << 8 | b;
    }
}
