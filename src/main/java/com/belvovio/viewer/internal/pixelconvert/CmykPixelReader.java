/*
 * Decodes 64-bit premultiplied pixels into 8-bit ARGB. readPixel takes four 16-bit little-endian
 * components in blue, green, red, alpha order and resolves each color through the
 * ColorComponents64 table, together with the pixel's alpha. When a lookup throws, it falls back to
 * its own arithmetic.
 */
package com.belvovio.viewer.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.a.c.bitmaps.BitmapLock;
import com.belvovio.viewer.internal.imaging.shared.core.engine.colors.conversion.depth64.premultiplied.tables.ColorComponents64;
import com.belvovio.viewer.internal.imaging.raster.ByteCursor;
import com.belvovio.viewer.internal.drawing.RasterImage2;
import com.belvovio.viewer.internal.c.a.a.c.imaging2.PixelBuffer;

public class CmykPixelReader extends SixteenBitDecoderBase {
    public CmykPixelReader(RasterImage2 image, BitmapLock locker, PixelBuffer format) {
        super(image, locker, format);
    }

    @Override
    protected int readPixel(ByteCursor bytes) {
        int b1 = bytes.read() & 0xff;
        int b2 = bytes.read() & 0xff;

        int g1 = bytes.read() & 0xff;
        int g2 = bytes.read() & 0xff;

        int r1 = bytes.read() & 0xff;
        int r2 = bytes.read() & 0xff;

        int a1 = bytes.read() & 0xff;
        int a2 = bytes.read() & 0xff;

        // computeAlpha comes from the base class, and its result is used only on the fallback
        // paths.
        int alpha = computeAlpha(a1, a2);

        // when a lookup fails, the computed alpha is used and the component is un-premultiplied
        int argb, resultAlpha, r, g, b;
        try {
            // The key packs alpha into the high 16 bits and the color into the low 16. The red
            // lookup also supplies resultAlpha, from bits 8 to 15 of its result.
            argb = ColorComponents64.getColorFrom64PArgb((a2 << 24) | (a1 << 16) | (r2 << 8) | r1);
            resultAlpha = (argb >> 8) & 0xff;
            r = argb & 0xff;
        } catch (IllegalStateException ex) {
            resultAlpha = alpha;
            r = ColorComponents64.as8BitColorComponent((r2 << 8) | r1) & 0xff;
            if (alpha != 0) {
                // This undoes the premultiplication, so 8-bit red 64 at alpha 128 gives 64 * 255 /
                // 128 = 127. With alpha 0 the division is skipped and the raw value is kept.
                r = r * 255 / alpha;
            }
        }

        try {
            g = ColorComponents64.getColorFrom64PArgb((a2 << 24) | (a1 << 16) | (g2 << 8) | g1) & 0xff;
        } catch (IllegalStateException ex) {
            // A failure here overrides the alpha taken from a successful red lookup.
            resultAlpha = alpha;
            g = ColorComponents64.as8BitColorComponent((g2 << 8) | g1) & 0xff;
            if (alpha != 0) {
                g = g * 255 / alpha;
            }
        }

        try {
            b = ColorComponents64.getColorFrom64PArgb((a2 << 24) | (a1 << 16) | (b2 << 8) | b1) & 0xff;
        } catch (IllegalStateException ex) {
            resultAlpha = alpha;
            b = ColorComponents64.as8BitColorComponent((b2 << 8) | b1) & 0xff;
            if (alpha != 0) {
                b = b * 255 / alpha;
            }
        }

        return (resultAlpha << 24) | (r << 16) | (g << 8) | b;
    }
}
