/*
 * Writer for 64 bpp ARGB frames; on the converting path it reduces each 16-bit channel to 8 bits
 * and packs an int ARGB color for the bitmap's ColorModel.
 */
package com.belvovio.viewer.internal.c.a.t.b.decode;

import com.belvovio.viewer.internal.drawing10.RasterBitmap;
import com.belvovio.viewer.internal.imageio4.ColorMath;
import com.belvovio.viewer.internal.imaging3.RasterFrame;
import com.belvovio.viewer.internal.png.bitmap.BitmapLockInfo;
import com.belvovio.viewer.internal.c.a.t.b.raster.SampleStream;

public class Rgba64Reader extends Rgba64BaseReader {
    public Rgba64Reader(RasterBitmap bitmap, BitmapLockInfo lockInfo, RasterFrame frame) {
        super(bitmap, lockInfo, frame);
    }

    @Override
    protected int readArgb(SampleStream stream) {
        // Channels arrive in blue, green, red, alpha order, two bytes each with the first as the
        // low byte; colors are scaled by ColorMath, alpha by scaleAlpha.
        int b = stream.readByte() & 0xFF;
        int lb = stream.readByte() & 0xFF;
        int g = stream.readByte() & 0xFF;
        int lg = stream.readByte() & 0xFF;
        int r = stream.readByte() & 0xFF;
        int lr = stream.readByte() & 0xFF;
        int a = stream.readByte() & 0xFF;
        int la = stream.readByte() & 0xFF;

        b = ColorMath.scale((lb << 8) | b) & 0xff;
        g = ColorMath.scale((lg << 8) | g) & 0xff;
        r = ColorMath.scale((lr << 8) | r) & 0xff;
        a = scaleAlpha(a, la);

        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
