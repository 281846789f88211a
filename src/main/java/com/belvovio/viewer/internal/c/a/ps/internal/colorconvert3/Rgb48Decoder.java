/*
 * Converts 48-bit RGB samples, read in either byte order, into opaque 32-bit ARGB ints. Each
 * 16-bit channel is scaled to 8 bits and capped at 255. Nothing is kept between calls.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.buffer.ByteSource;
import com.belvovio.viewer.internal.drawing.imaging.ps.internal.util.TypeHelper;

/** decodes 48-bit rgb in either byte order into 32-bit argb */
public  class Rgb48Decoder extends PackedPixelWriter {
    private final int stride5;
    /**
     * Chosen from pixelFormat, and decides which byte of each 16-bit channel is the high one.
     */
    private final boolean littleEndian;

    public Rgb48Decoder(final int bits, final int width, final int height, final Rectangle2 screenBounds, final int pixelFormat) {
        super(bits, width, height, screenBounds.copy());
        // Only pixelFormat 18761 selects low-byte-first channels.
        this.littleEndian = (pixelFormat == 18761);
        // This is the byte distance between pixels, bits / 8. Only the first six bytes of each
        // pixel are read.
        this.stride5 = bits / 8;
    }

    @Override
    protected void convertPixels(final Object dest, final int[] destIdx, final ByteSource src, final int srcPos, final int bitPos, final int count) {
        final int[] outPixels = TypeHelper.<int[]>cast(dest, int[].class);
        final boolean littleEndian = this.littleEndian;
        int pos = srcPos;
        for (int i = 0; i < count; ++i) {
            int red, green, blue;
            if (littleEndian) {
                // Example: bytes 0x34, 0x12 give 0x1234 here, and 0x3412 in the other branch.
                red = ((src.byteAt(pos + 1) & 0xFF) << 8 | (src.byteAt(pos) & 0xFF));
                green = ((src.byteAt(pos + 3) & 0xFF) << 8 | (src.byteAt(pos + 2) & 0xFF));
                blue = ((src.byteAt(pos + 5) & 0xFF) << 8 | (src.byteAt(pos + 4) & 0xFF));
            }
            else {
                red = ((src.byteAt(pos) & 0xFF) << 8 | (src.byteAt(pos + 1) & 0xFF));
                green = ((src.byteAt(pos + 2) & 0xFF) << 8 | (src.byteAt(pos + 3) & 0xFF));
                blue = ((src.byteAt(pos + 4) & 0xFF) << 8 | (src.byteAt(pos + 5) & 0xFF));
            }
            // The scale maps 0..65535 onto about 0..255. For example, 0x8000 (32768) times scale
            // is about 127.50, plus 0.5 is about 128.00, giving 128.
            final float scale = 0.0038910506F;
            red = TypeHelper.round(red * scale + 0.5f);
            green = TypeHelper.round(green * scale + 0.5f);
            blue = TypeHelper.round(blue * scale + 0.5f);
            // 65535 * scale is about 255.0, and adding 0.5 can round to 256, so each channel is
            // capped at 255.
            if (red > 255) {
                red = 255;
            }
            if (green > 255) {
                green = 255;
            }
            if (blue > 255) {
                blue = 255;
            }
            final int p = -16777216 | (red << 16) | (green << 8) | blue;
            outPixels[destIdx[0]++] = p;
            pos += this.stride5;
        }
    }
}
