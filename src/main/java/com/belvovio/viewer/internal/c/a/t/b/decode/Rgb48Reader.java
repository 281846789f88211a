/*
 * Decodes 48-bit pixels made of three 16-bit channels stored blue, green, red, each with its low
 * byte first. The writer visitor emits the channels as three separate 16-bit samples in red,
 * green, blue order, so the target raster takes three data elements per pixel. readArgb instead
 * reduces each channel to 8 bits through ColorMath.to8Bit and packs an opaque ARGB int.
 */
package com.belvovio.viewer.internal.c.a.t.b.decode;

import com.belvovio.viewer.internal.imageio4.ColorMath;
import com.belvovio.viewer.internal.c.a.t.b.raster.PixelBlock;
import com.belvovio.viewer.internal.c.a.t.b.raster.RasterCursor;
import com.belvovio.viewer.internal.c.a.t.b.raster.SampleStream;
import com.belvovio.viewer.internal.drawing10.RasterBitmap;
import com.belvovio.viewer.internal.imaging3.RasterFrame;
import com.belvovio.viewer.internal.png.bitmap.BitmapLockInfo;

public class Rgb48Reader extends RasterReader {
    public Rgb48Reader(RasterBitmap bitmap, BitmapLockInfo bitmapLockInfo, RasterFrame rasterFrame) {
        super(bitmap, bitmapLockInfo, rasterFrame);
    }

    @Override
    protected PixelBlock.PixelVisitor createWriter() {
        return new PixelBlock.PixelVisitor() {
            @Override
            public void visit(RasterCursor cursor, SampleStream stream) {
                int b1 = stream.readByte() & 0xff;
                int b2 = stream.readByte() & 0xff;
                int g1 = stream.readByte() & 0xff;
                int g2 = stream.readByte() & 0xff;
                int r1 = stream.readByte() & 0xff;
                int r2 = stream.readByte() & 0xff;

                // Example: red bytes 0x34 then 0x12 combine into the sample 0x1234.
                cursor.writeSample(r2 << 8 | r1);
                cursor.writeSample(g2 << 8 | g1);
                cursor.writeSample(b2 << 8 | b1);
            }
        };
    }

    @Override
    protected int readArgb(final SampleStream stream) {
        int b1 = stream.readByte() & 0xff;
        int b2 = stream.readByte() & 0xff;
        int g1 = stream.readByte() & 0xff;
        int g2 = stream.readByte() & 0xff;
        int r1 = stream.readByte() & 0xff;
        int r2 = stream.readByte() & 0xff;

        int b = ColorMath.to8Bit(b2 << 8 | b1) & 0xff;
        int g = ColorMath.to8Bit(g2 << 8 | g1) & 0xff;
        int r = ColorMath.to8Bit(r2 << 8 | r1) & 0xff;

        // Alpha is fixed at 255 because the six bytes read per pixel hold no alpha.
        return 255 << 24 | r << 16 | g << 8 | b;

    }
}
