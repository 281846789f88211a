/*
 * Base for 64-bit writers. Its visitor, used when source and target formats match, copies raw
 * 16-bit channels from the frame into the bitmap with no scaling. Subclasses override readArgb for
 * the converting path and can use scaleAlpha to reduce a 16-bit alpha to 8 bits.
 */
package com.belvovio.viewer.internal.c.a.t.b.decode;

import com.belvovio.viewer.internal.drawing10.RasterBitmap;
import com.belvovio.viewer.internal.imageio4.ColorMath;
import com.belvovio.viewer.internal.imaging3.RasterFrame;
import com.belvovio.viewer.internal.png.bitmap.BitmapLockInfo;
import com.belvovio.viewer.internal.c.a.t.b.raster.PixelBlock;
import com.belvovio.viewer.internal.c.a.t.b.raster.RasterCursor;
import com.belvovio.viewer.internal.c.a.t.b.raster.SampleStream;

public abstract class Rgba64BaseReader extends RasterReader {

    protected Rgba64BaseReader(RasterBitmap bitmap, BitmapLockInfo lockInfo, RasterFrame frame) {
        super(bitmap, lockInfo, frame);
    }

    @Override
    protected PixelBlock.PixelVisitor createCallback() {
        return new PixelBlock.PixelVisitor() {
            @Override
            public void visit(RasterCursor cursor, SampleStream stream) {
                // The frame holds each pixel as blue, green, red, alpha, two bytes each with the
                // low byte first; the cursor receives them as red, green, blue, alpha.
                int b0 = stream.readByte() & 0xFF;
                int b1 = stream.readByte() & 0xFF;
                int g0 = stream.readByte() & 0xFF;
                int g1 = stream.readByte() & 0xFF;
                int r0 = stream.readByte() & 0xFF;
                int r1 = stream.readByte() & 0xFF;
                int a0 = stream.readByte() & 0xFF;
                int a1 = stream.readByte() & 0xFF;

                @SuppressWarnings("PointlessArithmeticExpression")
                int b = 0
                        | ((b1 << 8) | (b0 << 0));
                int g = 0
                        | ((g1 << 8) | (g0 << 0));
                int r = 0
                        | ((r1 << 8) | (r0 << 0));
                int a = 0
                        | ((a1 << 8) | (a0 << 0));

                cursor.writeSample(r);
                cursor.writeSample(g);
                cursor.writeSample(b);
                cursor.writeSample(a);
            }
        };
    }


    /**
     * The two bytes are combined as a1 * 255 + a0 and shifted right by 5: a1 = 0, a0 = 200 gives
     * 200 >> 5 = 6. When the shifted value exceeds 255, as for a1 = 255, a0 = 255 (65280 >> 5 =
     * 2040), ColorMath.scale is applied to the combined value instead and its low byte kept.
     */
    protected int scaleAlpha(int a0, int a1) {

        int a = a1 * 255 + a0;

        //noinspection PointlessBitwiseExpression
        if (a >> 5 >> 0 > 255) {
            a = ColorMath.scale(a) & 0xFF;
        } else {
            a = a >> 5 >> 0 & 0xFF;
        }
        return a;
    }
}
