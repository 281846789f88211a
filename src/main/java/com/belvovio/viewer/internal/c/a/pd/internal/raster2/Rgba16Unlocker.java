/*
 * Reads 8-byte pixels made of four 16-bit little-endian samples, with alpha in the last two bytes,
 * and packs them into an ARGB int. Each color channel is first decoded with ColorCodec.decode16
 * from the alpha bytes plus the channel's own two bytes. If that throws IllegalStateException, the
 * channel is scaled to 8 bits and divided by alpha instead.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.raster2;

import com.belvovio.viewer.internal.c.a.pd.internal.bitmap2.BitmapLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.codec2.ColorCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.BitmapData2;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.ByteStream;

public class Rgba16Unlocker extends AlphaUnlocker {
    public Rgba16Unlocker(BitmapImage2 bitmap, BitmapLayout layout, BitmapData2 imageInfo) {
        super(bitmap, layout, imageInfo);
    }

    @Override
    protected int readPixel(ByteStream bits) {
        int r, g, b;

        int b0 = bits.readByte() & 255;
        int b1 = bits.readByte() & 255;
        int b2 = bits.readByte() & 255;
        int b3 = bits.readByte() & 255;
        int b4 = bits.readByte() & 255;
        int b5 = bits.readByte() & 255;
        int b6 = bits.readByte() & 255;
        int b7 = bits.readByte() & 255;

        // This value is both the fallback alpha and the divisor used when a decode fails.
        int alpha = readAlpha(b6, b7);
        int a;

        // When decoding fails, the channel is scaled and un-premultiplied by alpha.
        try {
            // The alpha bytes fill the upper half and the channel's two bytes the low 16 bits of
            // the value passed to decode16.
            long longpx = (b7 << 24) | (b6 << 16) | (b5 << 8) | b4;
            int p2 = ColorCodec.decode16(longpx);
            // Only the red decode sets a from its result; the green and blue decodes change a only
            // when they fail.
            a = (p2) >> 8 & 255;
            r = (p2) & 255;
        }
        catch (IllegalStateException e) {
            a = alpha;
            int g0 = b5 << 8 | b4;
            r = ColorCodec.scaleTo8(g0) & 255;
            // For example, a scaled value of 64 with alpha 128 becomes 64*255/128 = 127. When
            // alpha is 0 the division is skipped and the value is kept.
            r = (alpha == 0) ? r : r * 255 / alpha;
        }


        try {

            long longpx = (b7 << 24) | (b6 << 16) | (b3 << 8) | b2;
            int p2 = ColorCodec.decode16(longpx);
            g = (p2) & 255;

        }
        catch (IllegalStateException e) {
            a = alpha;
            int g0 = b3 << 8 | b2;
            g = ColorCodec.scaleTo8(g0) & 255;
            g = (alpha == 0) ? g : g * 255 / alpha;
        }

        try {

            long longpx = (b7 << 24) | (b6 << 16) | (b1 << 8) | b0;
            int p2 = ColorCodec.decode16(longpx);
            b = (p2) & 255;

        }
        catch (IllegalStateException e) {
            a = alpha;
            int g0 = b1 << 8 | b0;
            b = ColorCodec.scaleTo8(g0) & 255;
            b = (alpha == 0) ? b : b * 255 / alpha;
        }

        // Alpha goes to the top byte and blue to the low byte.
        int pixel = a << 24 | r << 16 | g << 8 | b;
        return pixel;
    }
}
