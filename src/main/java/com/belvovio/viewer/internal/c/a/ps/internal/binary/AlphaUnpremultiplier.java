package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing.imaging.ps.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Rectangle2;

/**
 * Processes image pixels that are not fully opaque by dividing their color channels by alpha.
 */
public class AlphaUnpremultiplier implements PixelProcessor {
    private final PixelProcessor inner;

    /**
     * Creates new instance of <c>AlphaUnpremultiplier</c> class
     * from inner processor which decorates by this functionality.
     */
    public AlphaUnpremultiplier(PixelProcessor innerProcessor) {
        inner = innerProcessor;
    }

    @Override
    public void process(Rectangle2 pixelsRectangle, int[] pixels, Point2 startPoint, Point2 endPoint) {
        final long opaque = 0xFF000000L;
        // The alpha adjustment runs first, and the inner processor receives its output.
        for (int i = 0; i < pixels.length; i++) {
            // Fully opaque pixels are left untouched.
            if ((pixels[i] & 0xFF000000L) != opaque) {
                pixels[i] = unpremultiply(pixels[i]);
            }
        }
        inner.process(pixelsRectangle, pixels, startPoint, endPoint);
    }

    public static int unpremultiply(int color) {
        int alpha = (int) (((color & 0xFFFFFFFFL) >> 24) & 0xFFFFFFFFL);
        int red = (int) (((color & 0xFFFFFFFFL) >> 16) & 0xFFFFFFFFL & 0xFF & 0xFFFFFFFFL);
        int green = (int) (((color & 0xFFFFFFFFL) >> 8) & 0xFFFFFFFFL & 0xFF & 0xFFFFFFFFL);
        int blue = color & 0xFF;
        if (alpha != 0xFF) {
            if (alpha == 0) {
                // A fully transparent pixel becomes 0 in all channels.
                return 0;
            }

            red = Math.min(255, (red * 255 + alpha / 2) / alpha);
            green = Math.min(255, (green * 255 + alpha / 2) / alpha);
            blue = Math.min(255, (blue * 255 + alpha / 2) / alpha);
        }

        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    public static int scaleByAlpha(int color, int alpha) {
        // Rounded color times alpha over 255. E.g. color 200 with alpha 128 gives 100, and 255
        // with 255 gives 255.
        int t = color * alpha + 128;
        return (((t + (t >> 8)) >> 8));
    }
}
