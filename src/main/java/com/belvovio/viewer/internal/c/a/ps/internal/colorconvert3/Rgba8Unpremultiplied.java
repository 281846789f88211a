/*
 * Turns premultiplied 8-bit RGBA pixels into 32-bit ARGB ints. The pixels sit at offsets 0-3 in R,
 * G, B, A order, and each color channel is divided by alpha and capped at 255. No state is kept
 * between calls, and DeltaRgba8 builds on this class by sharing bytesPerPixel.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.buffer.ByteSource;

public class Rgba8Unpremultiplied extends PackedPixelWriter {
    /**
     * Protected so subclasses step by the same width; a pixelFormat of 32 gives 4.
     */
    protected final int bytesPerPixel;

    public Rgba8Unpremultiplied(int pixelFormat, int width, int bufferSize, Rectangle2 rectangle) {
        super(pixelFormat, width, bufferSize, rectangle.copy());
        this.bytesPerPixel = pixelFormat / 8;
    }

    @Override
    protected void convertPixels(Object colors, int[] outPos, ByteSource buffer, int bufferOffset, int stride,
                                 int count) {
        int[] intColors = TypeHelper.cast(colors, int[].class);
        int bufferPos = bufferOffset;

        for (int i = 0; i < count; i++) {
            byte a = buffer.getByte(bufferPos + 3);
            // A zero alpha writes 0, leaving alpha and all color channels at zero.
            if ((a & 0xff) == 0) {
                intColors[outPos[0]++] = 0;
            } else {
                // Undo the alpha premultiplication of the color channels
                double factor = 255.0 / (a & 0xff);
                // With alpha 51 the factor is 5, so a red byte of 40 gives 200.5 before the cast.
                int r = TypeHelper.castToInt((buffer.getByte(bufferPos) & 0xff) * factor + 0.5);
                int g = TypeHelper.castToInt((buffer.getByte(bufferPos + 1) & 0xff) * factor + 0.5);
                int b = TypeHelper.castToInt((buffer.getByte(bufferPos + 2) & 0xff) * factor + 0.5);
                // A color byte above alpha scales past 255, e.g. 60 at alpha 51 gives 300.5, so
                // each channel is capped.
                if (r > 255) {
                    r = 255;
                }
                if (g > 255) {
                    g = 255;
                }
                if (b > 255) {
                    b = 255;
                }

                // Alpha goes in bits 24-31, red in 16-23, green in 8-15 and blue in 0-7.
                intColors[outPos[0]++] = (a & 0xff) << 24 | r << 16 | g << 8 | b;
            }

            bufferPos += this.bytesPerPixel;
        }
    }
}
