/*
 * Flattens translucent ARGB pixels onto a fixed background colour and then hands the buffer to a
 * wrapped processor, so the inner processor sees only opaque pixels. The background's RGB is
 * unpacked once in the constructor, and its alpha byte is ignored. transform forwards to the
 * wrapped processor when that processor also acts as a LongTransform.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.contracts.LongTransform;
import com.belvovio.viewer.internal.drawing7.internal.types.TypeHelper;

public class ColorBlendProcessor implements PixelProcessor, LongTransform {

    private final int red;
    private final int green;
    private final int blue;
    private final PixelProcessor inner;

    public ColorBlendProcessor(int backColor, PixelProcessor inner) {
        red = (backColor >> 16) & 0xFF;
        green = (backColor >> 8) & 0xFF;
        blue = backColor & 0xFF;

        this.inner = inner;
    }

    @Override
    public void process(Rectangle2 pixelsRectangle, int[] pixels, Point2 start, Point2 end) {
        // Composites every non-opaque pixel over the back color and makes it opaque.
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];

            int alpha = (c >> 24) & 0xFF;
            int red = (c >> 16) & 0xFF;
            int green = (c >> 8) & 0xFF;
            int blue = c & 0xFF;

            if (alpha < 255) {
                if (alpha == 0) {
                    red = this.red;
                    green = this.green;
                    blue = this.blue;
                } else {
                    // Linear blend using truncating integer division: alpha 128 and red 200 over a
                    // background red of 0 give 200*128/255 + 0 = 100.
                    red = (red * alpha / 255 + this.red * (255 - alpha) / 255) & 0xFF;
                    green = (green * alpha / 255 + this.green * (255 - alpha) / 255) & 0xFF;
                    blue = (blue * alpha / 255 + this.blue * (255 - alpha) / 255) & 0xFF;
                }
                pixels[i] = ((255 << 24) | (red << 16) | (green << 8) | blue);
            }
        }
        // The whole array is rewritten regardless of the rectangle and points, which are only
        // passed through to the inner processor.
        this.inner.process(pixelsRectangle, pixels, start, end);
    }

    @Override
    public long transform(long value)  {
        long result = 0;

        // When the inner processor is not a LongTransform, lt is null and 0 is returned.
        LongTransform lt = TypeHelper.safeCast(this.inner, LongTransform.class);
        if (lt != null) {
            result += lt.transform(value);
        }
        return result;
    }

    public PixelProcessor getInner()  {
        return inner;
    }
}
