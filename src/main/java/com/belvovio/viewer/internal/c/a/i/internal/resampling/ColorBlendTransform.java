/*
 * Flattens translucent ARGB pixels onto a fixed background colour in place, then hands the same
 * buffer to the next processor in the chain. Only the background's RGB channels are kept; its
 * alpha is ignored.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.lib.imaging.core.Point2;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.lib.imaging.core.internal.interfaces.BufferSizer;

public class ColorBlendTransform implements PixelProcessor, BufferSizer {

    private final int red;
    private final int green;
    private final int blue;
    private final PixelProcessor next;

    public ColorBlendTransform(int background, PixelProcessor next) {
        this.red = (ArgbColors.getRed(background));
        this.green = (ArgbColors.getGreen(background));
        this.blue = (ArgbColors.getBlue(background));
        this.next = next;
    }

    @Override
    public void process(Rectangle2 bounds, int[] buffer, Point2 modified, Point2 visible) {
        for (int i = 0; i < buffer.length; ++i) {
            int pixel = buffer[i];

            int a = ArgbColors.getAlpha(pixel);
            int r = ArgbColors.getRed(pixel);
            int g = ArgbColors.getGreen(pixel);
            int b = ArgbColors.getBlue(pixel);

            // Opaque pixels are left untouched. Fully transparent ones take the background colour
            // exactly, and every rewritten pixel gets alpha 255.
            if (a < 255) {
                if (a == 0) {
                    r = red;
                    g = green;
                    b = blue;
                } else // !Note: используется НЕ pre-multiplied alpha
                {
                    // Straight-alpha mix with integer division. For a=128, r=200 and background
                    // red 0, the result is 200*128/255 = 100 plus 0, so 100. Each floored term is
                    // at most its share of 255, so the sum stays in 0..255.
                    r = (((r * a / 255) + (red * (255 - a) / 255)) & 0xFF);
                    g = (((g * a / 255) + (green * (255 - a) / 255)) & 0xFF);
                    b = (((b * a / 255) + (blue * (255 - a) / 255)) & 0xFF);
                }

                buffer[i] = ArgbColors.composeArgb(255, r, g, b);
            }
        }

        next.process(bounds, buffer, modified, visible);
    }

    @Override
    public long estimateSize(long required) {
        long result = 0;

        BufferSizer sizer = (BufferSizer) TypeHelper.cast(next, BufferSizer.class);
        if (sizer != null) {
            result += sizer.estimateSize(required);
        }
        return result;
    }

    public PixelProcessor getNext() {
        return next;
    }
}
