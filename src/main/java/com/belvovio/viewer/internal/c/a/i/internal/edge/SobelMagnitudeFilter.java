/*
 * Computes an approximate Sobel gradient magnitude for a rectangle of an image and saves it as
 * grey pixels. A first pass sums the absolute vertical and horizontal responses of each pixel's
 * low byte, caps the sum at 255, and tracks the largest value. A second pass stretches the
 * interior so that this largest value becomes 255. The one-pixel border is never written and stays
 * 0.
 */
package com.belvovio.viewer.internal.c.a.i.internal.edge;

import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ArgbColors;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public final class SobelMagnitudeFilter {
    public static void apply(RasterImage3 source, RasterImage3 destination, Rectangle2 rectangle) {
        // The one-pixel border is skipped
        int left = 1;
        int top = 1;
        int right = left + rectangle.getWidth() - 2;
        int bottom = top + rectangle.getHeight() - 2;
        int length = rectangle.getWidth();
        int srcWidth = rectangle.getWidth();
        int dx = 2;
        int dy = 2;

        int[] pixels = source.loadArgb32Pixels(rectangle);

        int[] result = new int[rectangle.getWidth() * rectangle.getHeight()];

        int maxG = 0;
        int k = rectangle.getWidth() * top + left;
        int q = rectangle.getWidth() * top + left;
        for (int i = top; i < bottom; i++) {
            for (int j = left; j < right; j++) {
                // Masking with 0xFF takes the low byte of each ARGB value, the blue channel.
                int topLeft = pixels[k - srcWidth - 1] & 0xFF;
                int topRight = pixels[k - srcWidth + 1] & 0xFF;

                int bottomLeft = pixels[k + srcWidth - 1] & 0xFF;
                int bottomRight = pixels[k + srcWidth + 1] & 0xFF;

                int top1 = pixels[k - srcWidth] & 0xFF;
                int bottom1 = pixels[k + srcWidth] & 0xFF;

                int right1 = pixels[k + 1] & 0xFF;
                int left1 = pixels[k - 1] & 0xFF;

                // Use approximation
                int gx = MathHelper.Min(255, MathHelper.Abs((topLeft + topRight) - (bottomLeft + bottomRight) + 2 * (top1 - bottom1))
                                + MathHelper.Abs((topRight + bottomRight) - (topLeft + bottomLeft) + 2 * (right1 - left1)));
                if (gx > maxG) {
                    maxG = gx;
                }
                result[q] = ArgbColors.fromRgb(gx, gx, gx);
                k++;
                q++;
            }
            k += dx;
            q += dy;
        }

        // Rescales by 255 / maxG: with maxG of 100 the factor is 2.55, so a value of 40 becomes
        // 102.
        if (maxG != 255) {
            double ng = 255.0 / (double) maxG;
            // g starts at the first pixel of row 1 and steps over each border pixel, so it visits
            // the same interior cells the first pass wrote.
            for (int i = top, g = length; i < bottom; i++) {
                // skip the left border pixel
                ++g;
                for (int j = left; j < right; j++, g++) {
                    int gg = TypeHelper.castToInt(ng * (result[g] & 0xFF));
                    result[g] = ArgbColors.composeArgb(255, gg, gg, gg);
                }
                // skip the right border pixel
                ++g;
            }
        }

        destination.saveArgb32Pixels(rectangle, result);
    }

    private SobelMagnitudeFilter() {
    }
}
