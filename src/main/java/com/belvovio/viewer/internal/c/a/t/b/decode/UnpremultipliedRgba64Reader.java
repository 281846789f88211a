/*
 * Writer for 64 bpp PARGB frames; on the converting path it turns premultiplied 16-bit channels
 * into an unpremultiplied 8-bit ARGB int. For each channel it tries one ColorMath.scale call on
 * alpha and channel together, and falls back to dividing by alpha when that call throws.
 */
package com.belvovio.viewer.internal.c.a.t.b.decode;

import com.belvovio.viewer.internal.drawing10.RasterBitmap;
import com.belvovio.viewer.internal.imageio4.ColorMath;
import com.belvovio.viewer.internal.imaging3.RasterFrame;
import com.belvovio.viewer.internal.png.bitmap.BitmapLockInfo;
import com.belvovio.viewer.internal.c.a.t.b.raster.SampleStream;

public class UnpremultipliedRgba64Reader extends Rgba64BaseReader {
    public UnpremultipliedRgba64Reader(RasterBitmap bitmap, BitmapLockInfo lockInfo, RasterFrame frame) {
        super(bitmap, lockInfo, frame);
    }

    @Override
    protected int readArgb(SampleStream stream) {
        int b0 = stream.readByte() & 0xFF;
        int b1 = stream.readByte() & 0xFF;
        int g0 = stream.readByte() & 0xFF;
        int g1 = stream.readByte() & 0xFF;
        int r0 = stream.readByte() & 0xFF;
        int r1 = stream.readByte() & 0xFF;
        int a0 = stream.readByte() & 0xFF;
        int a1 = stream.readByte() & 0xFF;

        int alpha = scaleAlpha(a0, a1);
        int a;
        int r;

        try {
            // Alpha and red are packed into one long and scaled together; bits 8 to 15 of the
            // result give alpha, bits 0 to 7 give red.
            int packed = ColorMath.scale((long) ((a1 << 24) | (a0 << 16) | (r1 << 8) | r0));
            a = (packed >> 8) & 0xFF;
            r = packed & 0xFF;
        } catch (IllegalStateException ignored) {
            // In the fallback red is scaled alone and divided back out: red 100 with alpha 200
            // gives 255 * 100 / 200 = 127 by integer division, and zero alpha leaves the value as
            // is.
            a = alpha;
            r = ColorMath.scale((r1 << 8) | r0) & 0xFF;
            if (alpha != 0)
                r = 255 * r / alpha;
        }

        int g;
        try {
            g = ColorMath.scale((long) ((a1 << 24) | (a0 << 16) | (g1 << 8) | g0)) & 0xFF;
        } catch (IllegalStateException ignored) {
            // Alpha keeps the value from the red step unless this step falls back, in which case
            // it is reset to the scaleAlpha result.
            a = alpha;
            g = ColorMath.scale((g1 << 8) | g0) & 0xFF;
            if (alpha != 0)
                g = 255 * g / alpha;
        }

        int b;
        try {
            b = ColorMath.scale((long) ((a1 << 24) | (a0 << 16) | (b1 << 8) | b0)) & 0xFF;
        } catch (IllegalStateException ignored) {
            a = alpha;
            b = ColorMath.scale((b1 << 8) | b0) & 0xFF;
            if (alpha != 0)
                b = 255 * b / alpha;
        }

        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
