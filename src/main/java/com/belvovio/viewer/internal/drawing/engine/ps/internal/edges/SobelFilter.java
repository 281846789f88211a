/*
 * Computes a Sobel edge image over one rectangle from the lowest byte of each ARGB pixel, which is
 * the blue channel. It then stretches the result so the largest magnitude maps to 255, and saves
 * it to the target. Only the interior is processed; the one-pixel border stays 0.
 */
package com.belvovio.viewer.internal.drawing.engine.ps.internal.edges;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ColorUtils;
import com.belvovio.viewer.internal.drawing.engine.ps.internal.types.TypeHelper;

public final class SobelFilter {
    public static void applySobel(RasterImage3 source, RasterImage3 target, Rectangle2 rect) {
        int left = 1;
        int top = 1;
        int right = left + rect.getWidth() - 2;
        int bottom = top + rect.getHeight() - 2;
        int width = rect.getWidth();
        int stride = width;
        // Rows are packed without padding; skipping 2 after each row steps over the right border
        // of this row and the left border of the next.
        int inputRowSkip = 2;
        int outputRowSkip = 2;

        int[] pixels = source.loadArgb32Pixels(rect);
        int[] output = new int[rect.getWidth() * rect.getHeight()];
        int index = (rect.getWidth() * top) + left;
        int outIndex = (rect.getWidth() * top) + left;
        int maxMagnitude = 0;

        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                int topLeft = pixels[index - width - 1] & 0xff;
                int topRight = pixels[index - width + 1] & 0xff;
                int bottomLeft = pixels[index + width - 1] & 0xff;
                int bottomRight = pixels[index + width + 1] & 0xff;
                int upper = pixels[index - width] & 0xff;
                int lower = pixels[index + width] & 0xff;
                int rightPixel = pixels[index + 1] & 0xff;
                int leftPixel = pixels[index - 1] & 0xff;

                // Approximates the gradient length as |gy| + |gx|, clamped to 255; for gy 100 and
                // gx 200 that sum is 300, so 255 is stored.
                int magnitude = MathUtils.min(255, MathUtils.abs((topLeft + topRight - bottomLeft - bottomRight) +
                        (2 * (upper - lower))) + MathUtils.abs((topRight + bottomRight - topLeft - bottomLeft) +
                        (2 * (rightPixel - leftPixel))));

                if (magnitude > maxMagnitude) {
                    maxMagnitude = magnitude;
                }

                output[outIndex] = ColorUtils.fromRgb(magnitude, magnitude, magnitude);

                index++;
                outIndex++;
            }

            index += inputRowSkip;
            outIndex += outputRowSkip;
        }

        // stretch the result so that the strongest edge becomes white
        if (maxMagnitude != 255) {
            // For a peak of 51 the scale is 5, so a gray of 10 becomes 50.
            double scale = 255.0 / maxMagnitude;

            // Starts at column 0 of row 1; the increments before and after each row step over the
            // left and right border columns.
            int scanIndex = stride;

            for (int y = top; y < bottom; y++) {
                scanIndex++;

                for (int x = left; x < right; x++) {
                    // The pixel is gray, so its low byte holds the magnitude written by the first
                    // pass.
                    int gray = TypeHelper.toInt(scale * (output[scanIndex] & 0xff));
                    output[scanIndex] = Color2.fromRgb(gray, gray, gray).toArgb();
                    scanIndex++;
                }

                scanIndex++;
            }
        }

        target.saveArgb32Pixels(rect, output);
    }

    private SobelFilter() {
    }
}
