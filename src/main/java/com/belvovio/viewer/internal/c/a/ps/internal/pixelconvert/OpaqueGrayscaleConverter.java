/*
 * Converts four-byte pixels stored as blue, green, red plus one ignored byte into a gray byte
 * followed by a fully opaque alpha byte. Gray is a truncated weighted sum of the three color
 * bytes. Each pixel consumes four source bytes and writes two destination bytes.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;

public class OpaqueGrayscaleConverter extends PixelConverter {
    private final static int channelCount = 4;

    public OpaqueGrayscaleConverter(int sourceWidth, int sourceHeight, int sourceBitsPerPixel, ColorSpaceSpec sourceColorSpaceSpec, Rectangle2 rectangle, ColorSpaceSpec destinationColorSpaceSpec, int destinationBitsPerPixel) {
        super(sourceWidth, sourceHeight, sourceBitsPerPixel, sourceColorSpaceSpec, rectangle.copy(), destinationColorSpaceSpec, destinationBitsPerPixel);
    }

    @Override
    protected void convertLine(byte[] source, int startX, int startY, int width, int height, byte[] destination, int offset, int stride) {
        for (int y = 0; y < height; y++) {
            int sourceIndex = startX + (sourceLineSize * y);
            // Row y starts at offset + y * stride, and each pixel writes two bytes.
            int destinationIndex = (y * stride) + offset;

            for (int x = 0; x < width; x++) {
                byte blue = source[sourceIndex++];
                byte green = source[sourceIndex++];
                byte red = source[sourceIndex++];
                // The source's fourth byte is dropped, so any alpha it held is not carried over.
                sourceIndex++;

                // The weights add up to 1, so the result is within 0 to 255; green 255 alone gives
                // 182.
                destination[destinationIndex++] = (byte) (int) (0.2126 * (0xFF & red) + 0.7152 * (0xFF & green) + 0.0722 * (0xFF & blue));
                // Alpha is always written as 0xFF, whatever the source held.
                destination[destinationIndex++] = (byte) 0xFF;
            }
        }
    }
}
