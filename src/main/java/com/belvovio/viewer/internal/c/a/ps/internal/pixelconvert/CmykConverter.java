/*
 * Converts four-byte pixels stored as blue, green, red plus one ignored byte into four bytes of C,
 * M, Y, K. Each color byte is inverted into a 0 to 1 value, black is taken out as the smallest of
 * the three, and the rest is rescaled by 1 - k. Results are clamped to 0 to 255 and truncated
 * before they are written.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;

public class CmykConverter extends PixelConverter {
    private final static int channelCount = 4;

    public CmykConverter(int sourceWidth, int sourceHeight, int sourceBitsPerPixel, ColorSpaceSpec sourceColorSpaceSpec, Rectangle2 rectangle, ColorSpaceSpec destinationColorSpaceSpec, int destinationBitsPerPixel) {
        super(sourceWidth, sourceHeight, sourceBitsPerPixel, sourceColorSpaceSpec, rectangle.copy(), destinationColorSpaceSpec, destinationBitsPerPixel);
    }

    @Override
    protected void convertLine(byte[] source, int startX, int startY, int width, int height, byte[] destination, int offset, int stride) {
        for (int y = 0; y < height; y++) {
            int sourceIndex = startX + (sourceLineSize * y);
            int destinationIndex = (y * stride) + offset;

            for (int x = 0; x < width; x++) {
                byte blue = source[sourceIndex++];
                byte green = source[sourceIndex++];
                byte red = source[sourceIndex++];
                sourceIndex++;

                // Each color byte is inverted to a 0 to 1 amount: red 255 gives c = 0 and red 0
                // gives c = 1.
                double c = 1 - ((double) (0xFF & red) / 255);
                double m = 1 - ((double) (0xFF & green) / 255);
                double y1 = 1 - ((double) (0xFF & blue) / 255);
                // k is the smallest of c, m and y1; the 1.0 in the chain never wins, because all
                // three are already at most 1.
                double k = MathUtils.min(MathUtils.min(MathUtils.min(1.0, c), m), y1);

                double newC;
                double newM;
                double newY;

                // When k is within 0.001 of 1 the divisor 1 - k is nearly zero, so C, M and Y are
                // set to 0; black input gives 0, 0, 0, 255.
                if (MathUtils.abs(k - 1.0) < 0.001) {
                    newC = newM = newY = 0;
                } else {
                    // Pure red (B = 0, G = 0, R = 255) gives c = 0 and m = y1 = 1 with k = 0, so
                    // the output is C 0, M 255, Y 255, K 0.
                    newC = (c - k) / (1 - k);
                    newM = (m - k) / (1 - k);
                    newY = (y1 - k) / (1 - k);
                }

                // Scaled to 255, clamped to 0 to 255, then truncated; the four output bytes per
                // pixel are in C, M, Y, K order.
                destination[destinationIndex++] = (byte) (int) MathUtils.max(0.0, MathUtils.min(255.0, 255 * newC));
                destination[destinationIndex++] = (byte) (int) MathUtils.max(0.0, MathUtils.min(255.0, 255 * newM));
                destination[destinationIndex++] = (byte) (int) MathUtils.max(0.0, MathUtils.min(255.0, 255 * newY));
                destination[destinationIndex++] = (byte) (int) MathUtils.max(0.0, MathUtils.min(255.0, 255 * k));
            }
        }
    }
}
