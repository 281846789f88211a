/*
 * Decodes one pixel of four 16-bit little-endian values into a packed 32-bit color. Each color
 * channel is paired with the fourth value through ImageIoUtils.convertSample. When that call
 * throws IllegalStateException, the code falls back to reducing the channel and dividing out
 * alpha.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixelconvert;

import com.belvovio.viewer.internal.c.a.cd.g.bitmap.LockInfo;
import com.belvovio.viewer.internal.c.a.cd.g.image.BitmapData2;
import com.belvovio.viewer.internal.raster.iterate.ByteCursor;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.ported.shared.imaging.system.imageio.ImageIoUtils;

public class PremultipliedArgbDecoder extends Channel64Decoder {

    public PremultipliedArgbDecoder(final RasterBitmap bitmap, final LockInfo lockInfo, final BitmapData2 imageSource) {
        super(bitmap, lockInfo, imageSource);
    }

    @Override
    protected int readSample(ByteCursor cursor) {
        int c0 = cursor.readByte() & 0xFF;
        int c1 = cursor.readByte() & 0xFF;
        int r0 = cursor.readByte() & 0xFF;
        int r1 = cursor.readByte() & 0xFF;
        int g0 = cursor.readByte() & 0xFF;
        int g1 = cursor.readByte() & 0xFF;
        int b0 = cursor.readByte() & 0xFF;
        int b1 = cursor.readByte() & 0xFF;

        // a is computed first so that each fallback can use it.
        int a = combineAlpha(b0, b1);
        int alpha;
        int red;
        try {
            // The fourth value's bytes fill the upper half of the word and the channel's bytes the
            // lower half. Alpha comes from bits 8..15 of the result and the channel from bits
            // 0..7. Only this block sets alpha on success, so the green and blue blocks keep it
            // unless their own fallback runs.
            int w = (b1 << 24) | (b0 << 16) | (g1 << 8) | g0;
            w = ImageIoUtils.convertSample(w);
            alpha = 255 & (w >> 8);
            red = w & 0xFF;
        } catch (IllegalStateException exception) {
            // Fall back to reducing the sample and dividing out the alpha
            alpha = a;
            red = ImageIoUtils.to8Bit((g1 << 8) | g0) & 0xFF;
            if (a != 0) {
                // Divides out alpha: a reduced 64 with a = 128 becomes 64 * 255 / 128 = 127. A
                // zero alpha leaves the value as it is, so no division by zero occurs.
                red = red * 255 / a;
            }
        }

        int green;
        try {
            int w = (b1 << 24) | (b0 << 16) | (r1 << 8) | r0;
            w = ImageIoUtils.convertSample(w);
            green = w & 0xFF;
        } catch (IllegalStateException exception) {
            // Fall back to reducing the sample and dividing out the alpha
            alpha = a;
            green = ImageIoUtils.to8Bit((r1 << 8) | r0) & 0xFF;
            if (a != 0) {
                green = green * 255 / a;
            }
        }

        int blue;
        try {
            int w = (b1 << 24) | (b0 << 16) | (c1 << 8) | c0;
            w = ImageIoUtils.convertSample(w);
            blue = w & 0xFF;
        } catch (IllegalStateException exception) {
            // Fall back to reducing the sample and dividing out the alpha
            alpha = a;
            blue = ImageIoUtils.to8Bit((c1 << 8) | c0) & 0xFF;
            if (a != 0) {
                blue = blue * 255 / a;
            }
        }

        // Red is built from bytes 4 and 5, green from bytes 2 and 3, and blue from bytes 0 and 1.
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }
}
