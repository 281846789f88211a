/*
 * Reduces four-byte pixels stored as blue, green, red plus one unused byte to a single gray byte.
 * The gray value uses weights 0.2126, 0.7152 and 0.0722 and is truncated toward zero. Rows are
 * located with sourceLineSize for the source and stride for the destination.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;

public class GrayscaleConverter extends PixelConverter {
    private final static int channelCount = 4;

    public GrayscaleConverter(int sourceWidth, int sourceHeight, int sourceBitsPerPixel, ColorSpaceSpec sourceColorSpaceSpec, Rectangle2 rectangle, ColorSpaceSpec destinationColorSpaceSpec, int destinationBitsPerPixel) {
        super(sourceWidth, sourceHeight, sourceBitsPerPixel, sourceColorSpaceSpec, rectangle.copy(), destinationColorSpaceSpec, destinationBitsPerPixel);
    }

    @Override
    protected void convertLine(byte[] source, int startX, int startY, int width, int height, byte[] destination, int offset, int stride) {
        for (int y = 0; y < height; y++) {
            int sourceIndex = startX + (sourceLineSize * y);
            // The destination gets one byte per pixel, so each row fills width bytes from this
            // position.
            int destinationOffset = (y * stride) + offset;

            for (int x = 0; x < width; x++) {
                byte blue = source[sourceIndex++];
                byte green = source[sourceIndex++];
                byte red = source[sourceIndex++];
                // Skips the unused fourth byte so that the index lands on the next pixel.
                sourceIndex++;

                // Pure red 255 gives 0.2126 * 255 = 54.21, which becomes 54; the fractional part
                // is dropped, not rounded.
                destination[destinationOffset++] = (byte) (int) (0.2126 * (0xFF & red) + 0.7152 * (0xFF & green) + 0.0722 * (0xFF & blue));
            }
        }
    }
}
