/*
 * Writes each pixel as three two-byte color samples in blue, green, red order, each looked up in
 * ColorMath's alpha scale table by channel and alpha. After them come two alpha bytes, computed
 * from the alpha shifted left by 5.
 */
package com.belvovio.viewer.internal.c.a.t.b.decode;

import com.belvovio.viewer.internal.drawing10.RasterBitmap;
import com.belvovio.viewer.internal.png.bitmap.BitmapLockInfo;
import com.belvovio.viewer.internal.imageio4.ColorMath;
import com.belvovio.viewer.internal.c.a.t.b.raster.SampleStream;

public class Cmyk64RasterLocker extends ButtonAppearance {
    public Cmyk64RasterLocker(RasterBitmap source, BitmapLockInfo lockInfo) {
        super(source, lockInfo);
    }

    @Override
    protected void writePixel(int argb, SampleStream stream) {
        int a = (argb >> 24) & 0xff;
        int r = (argb >> 16) & 0xff;
        int g = (argb >> 8) & 0xff;
        int b = argb & 0xff;

        // write in BGR order: b, g, r
        writeSample(stream, b, a);
        writeSample(stream, g, a);
        writeSample(stream, r, a);

        // The same split as in Cmyk32RasterLocker: a 255 gives 8160, written as 0 then 32.
        int alpha = (a & 0xFF) << 5;
        stream.writeByte((byte) (alpha % 255));
        stream.writeByte((byte) ((alpha / 255) & 0xFF));
    }

    private void writeSample(final SampleStream stream, final int val, final int alpha) {
        // The table index puts the channel in the high byte and the alpha in the low byte: val
        // 0x12 and alpha 0x34 read entry 0x1234. The entry is then written high byte first.
        int s = ColorMath.getAlphaScaleTable()[(val << 8 | alpha) & 0xffff];
        stream.writeByte((byte) ((s >> 8) & 0xff));
        stream.writeByte((byte) (s & 0xff));
    }
}
