/*
 * Converts four-byte pixels stored as blue, green, red, alpha into two bytes per pixel: a gray
 * value followed by the unchanged alpha. The gray value is a weighted sum of the three color
 * bytes, truncated. The source advances four bytes and the destination two bytes per pixel, and
 * each row starts at its own line or stride offset.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;

public class GrayAlphaConverter2 extends PixelConverter {
    public GrayAlphaConverter2(int sourceWidth, int sourceHeight, int sourceBitsPerPixel, ColorSpaceSpec sourceColorSpaceSpec, Rectangle2 rectangle, ColorSpaceSpec destinationColorSpaceSpec, int destinationBitsPerPixel) {
        super(sourceWidth, sourceHeight, sourceBitsPerPixel, sourceColorSpaceSpec, rectangle.copy(), destinationColorSpaceSpec, destinationBitsPerPixel);
    }

    @Override
    protected void convertLine(byte[] source, int startX, int startY, int width, int height, byte[] destination, int offset, int stride) {
        for (int y = 0; y < height; y++) {
            // startX is added as a byte offset to the start of row y.
            int sourceIndex = startX + (sourceLineSize * y);
            int destinationOffset = (y * stride) + offset;

            for (int x = 0; x < width; x++) {
                byte blue = source[sourceIndex++];
                byte green = source[sourceIndex++];
                byte red = source[sourceIndex++];
                // Alpha is read as the fourth byte and passed through without change.
                byte alpha = source[sourceIndex++];

                // The weights add up to 1, so gray stays within 0 to 255; a pure blue 255 gives
                // 18.411, which truncates to 18.
                destination[destinationOffset++] = (byte) (int) (0.2126 * (0xFF & red) + 0.7152 * (0xFF & green) + 0.0722 * (0xFF & blue));
                destination[destinationOffset++] = alpha;
            }
        }
    }
}
