/*
 * Writes each pixel as blue, green and red channel bytes, each expanded by widenSample from the
 * base class, followed by two bytes derived from the 8-bit alpha.
 */
package com.belvovio.viewer.internal.c.a.t.b.decode;

import com.belvovio.viewer.internal.drawing10.RasterBitmap;
import com.belvovio.viewer.internal.png.bitmap.BitmapLockInfo;
import com.belvovio.viewer.internal.c.a.t.b.raster.SampleStream;

public class Cmyk32RasterLocker extends ButtonAppearance {
    public Cmyk32RasterLocker(RasterBitmap source, BitmapLockInfo lockInfo) {
        super(source, lockInfo);
    }

    @Override
    protected void writePixel(int argb, SampleStream stream) {
        int a = (argb >> 24) & 0xff;
        int r = (argb >> 16) & 0xff;
        int g = (argb >> 8) & 0xff;
        int b = argb & 0xff;

        // write in BGRA order: b, g, r, a
        writeByte(stream, (byte) b);
        writeByte(stream, (byte) g);
        writeByte(stream, (byte) r);

        // Alpha is shifted left by 5 and split into remainder and quotient by 255: a 255 gives
        // 8160, written as 0 then 32; a 100 gives 3200, written as 140 then 12.
        int alpha = (a & 0xFF) << 5;
        stream.writeByte((byte) (alpha % 255));
        stream.writeByte((byte) ((alpha / 255) & 0xFF));
    }

    /**
     * Writes every byte that widenSample returns for one channel, in order.
     */
    private void writeByte(final SampleStream stream, final byte b) {
        byte[] da = widenSample(b);
        for (byte by : da)
            stream.writeByte(by);
    }
}
