/*
 * Writes eight bytes per packed ARGB pixel: table values for blue, green and red, each keyed with
 * alpha and written high byte first, then two bytes derived from alpha times 32.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.raster2;

import com.belvovio.viewer.internal.c.a.pd.internal.bitmap2.BitmapLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.ByteStream;
import com.belvovio.viewer.internal.c.a.pd.internal.math.ColorCodec;

/**
 * Filter writing color channels through a lookup table followed by a 16-bit
 * alpha value
 */
public class IndexedFilter extends AlphaChannelFilter {

    public IndexedFilter(BitmapImage2 image, BitmapLayout layout) {
        super(image, layout);
    }

    @Override
    protected void writePixel(int rgb, ByteStream output) {
        int a = (rgb >> 24) & 0xFF;
        int r = (rgb >> 16) & 0xFF;
        int g = (rgb >> 8) & 0xFF;
        int b = (rgb) & 0xFF;

        // RGB via lookup table
        writeLookup(output, b, a);
        writeLookup(output, g, a);
        writeLookup(output, r, a);

        // Alpha 255 gives 8160, written as 8160 % 255 = 0 then 8160 / 255 = 32; alpha 128 gives
        // 4096, written as 16 and 16.
        int val = a & 0xff;
        val <<= 5;

        // alpha
        output.writeByte((byte) (val % 255));
        output.writeByte((byte) ((val / 255) & 0xFF));
    }

    /**
     * The index puts color in the high byte and alpha in the low byte, e.g. color 0x12 with alpha
     * 0xFF reads entry 0x12FF.
     */
    private void writeLookup(ByteStream byteStream, int color, int alpha) {
        int alphaColor = color << 8 | alpha;
        alphaColor &= 0xFFFF;
        int unsigned = ColorCodec.getLookupTable()[alphaColor];
        byteStream.writeByte((byte) ((unsigned >> 8) & 0xFF));
        byteStream.writeByte((byte) (unsigned & 0xFF));
    }
}
