package com.belvovio.viewer.internal.imaging.color;

import com.belvovio.viewer.internal.drawing.PointInt;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.render.callbacks.ScanlineSink;

/**
 * Wraps a sink and adjusts the scanline before the inner sink writes it.
 */
class AlphaCorrectingHandler implements ScanlineSink {
    private final ScanlineSink inner;

    AlphaCorrectingHandler(ScanlineSink handler) {
        inner = handler;
    }


    public final void render(Rectangle2 bounds, int[] scanline, PointInt start, PointInt end) {
        // The loop runs first so the inner sink sees its output; it covers the whole array, not
        // only start to end.
        // Only pixels that are not fully opaque are adjusted.
        for (int i = 0; i < scanline.length; i++) {
            // Long masks keep the alpha test free of int sign extension; alpha 0xFF is left
            // untouched.
            if ((scanline[i] & 0xFF000000L & 0xFFFFFFFFL) != 0xFF000000L) {
                scanline[i] = unpremultiply(scanline[i]);
            }
        }
        inner.render(bounds.copyRect(), scanline, start.copyPoint(), end.copyPoint());
    }

    // Divides the red, green and blue channels by the pixel's alpha; alpha 0 gives 0.
    public static int unpremultiply(int color) {
        int a = (int) ((color & 0xFFFFFFFFL) >> 24);
        int r = (int) ((color & 0xFFFFFFFFL) >> 16 & 0xFFFFFFFFL & 0xFFL);
        int g = (int) ((color & 0xFFFFFFFFL) >> 8 & 0xFFFFFFFFL & 0xFFL);
        int b = color & 0xFF;

        if (a == 0) {
            return 0;
        }
        if (a != 0xFF) {
            r = Math.min(255, (r * 255 + a / 2) / a);
            g = Math.min(255, (g * 255 + a / 2) / a);
            b = Math.min(255, (b * 255 + a / 2) / a);
        }
        // Alpha is written back unchanged; only the color channels are divided.
        return (int) ((a & 0xFFFFFFFFL) << 24 | (r & 0xFFFFFFFFL) << 16 | (g & 0xFFFFFFFFL) << 8 | (b & 0xFFFFFFFFL));
    }

    // Rounded component * a / 255.
    public static int scaleByAlpha(int component, int a) {
        // Example: 255 and 128 give 32768, then (32768 + 128) >> 8 = 128; 200 and 100 give 78, the
        // same as 200 * 100 / 255 rounded.
        int tmp = component * a + 128;
        return (tmp + (tmp >> 8)) >> 8;
    }
}
