/*
 * Converts four-byte pixels into four bytes of C, M, Y, K, treating the first byte as red, the
 * second as green and the third as blue, and ignoring the fourth. The inverted color amounts give
 * black as their minimum, and the remainder is rescaled by 1 - k. Each component is clamped to 0
 * to 255 and truncated.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;

public class CmykInvertedConverter extends PixelConverter {
    public CmykInvertedConverter(int sourceWidth, int sourceHeight, int sourceBitsPerPixel, ColorSpaceSpec sourceColorSpaceSpec, Rectangle2 rectangle, ColorSpaceSpec destinationColorSpaceSpec, int destinationBitsPerPixel) {
        super(sourceWidth, sourceHeight, sourceBitsPerPixel, sourceColorSpaceSpec, rectangle.copy(), destinationColorSpaceSpec, destinationBitsPerPixel);
    }

    @Override
    protected void convertLine(byte[] source, int startX, int startY, int width, int height, byte[] destination, int offset, int stride) {
        context.initialize();
        for (int y = 0; y < height; y++) {
            int sourceIndex = startX + (sourceLineSize * y);
            // Destination rows start stride bytes apart from offset, and each pixel writes four
            // bytes.
            int destinatioIndex = (y * stride) + offset;

            for (int x = 0; x < width; x++) {
                // The first byte of each pixel is read as red; the fourth byte is skipped.
                byte red = source[sourceIndex++];
                byte green = source[sourceIndex++];
                byte blue = source[sourceIndex++];
                sourceIndex++;

                // Turns each byte into an ink amount from 0 to 1, where byte 0 gives 1.
                double c = 1 - ((double) (0xFF & red) / 255);
                double m = 1 - ((double) (0xFF & green) / 255);
                double y1 = 1 - ((double) (0xFF & blue) / 255);
                // The smallest amount becomes black; because c, m and y1 never exceed 1, k lies
                // between 0 and 1.
                double k = MathUtils.min(MathUtils.min(MathUtils.min(1.0, c), m), y1);

                double newC;
                double newM;
                double newY;

                // Near-black pixels would divide by almost zero, so their color inks are forced to
                // 0; R = G = B = 0 gives 0, 0, 0, 255.
                if (MathUtils.abs(k - 1.0) < 0.001) {
                    newC = newM = newY = 0;
                } else {
                    // For example, bytes (0, 255, 255) give c = 1 and m = y1 = 0, so k = 0 and the
                    // output is C 255, M 0, Y 0, K 0.
                    newC = (c - k) / (1 - k);
                    newM = (m - k) / (1 - k);
                    newY = (y1 - k) / (1 - k);
                }

                // Clamping keeps the value in 0 to 255 before the truncating cast to byte.
                destination[destinatioIndex++] = (byte) (int) MathUtils.max(0.0, MathUtils.min(255.0, 255 * newC));
                destination[destinatioIndex++] = (byte) (int) MathUtils.max(0.0, MathUtils.min(255.0, 255 * newM));
                destination[destinatioIndex++] = (byte) (int) MathUtils.max(0.0, MathUtils.min(255.0, 255 * newY));
                destination[destinatioIndex++] = (byte) (int) MathUtils.max(0.0, MathUtils.min(255.0, 255 * k));
            }
        }
    }
}
