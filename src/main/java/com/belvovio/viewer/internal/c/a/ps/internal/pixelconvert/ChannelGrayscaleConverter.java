/*
 * Turns four-byte pixels stored as blue, green, red plus one ignored byte into one gray byte each.
 * The gray value is a weighted sum of the three color bytes and is truncated toward zero. Source
 * rows start at startX + y * sourceLineSize and destination rows at offset + y * stride.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;

public class ChannelGrayscaleConverter extends PixelConverter {
    private int channelCount = 4;

    public ChannelGrayscaleConverter(int sourceWidth, int sourceHeight, int sourceBitsPerPixel, ColorSpaceSpec sourceColorSpaceSpec, Rectangle2 rectangle, ColorSpaceSpec destinationColorSpaceSpec, int destinationBitsPerPixel) {
        super(sourceWidth, sourceHeight, sourceBitsPerPixel, sourceColorSpaceSpec, rectangle.copy(), destinationColorSpaceSpec, destinationBitsPerPixel);
    }

    @Override
    protected void convertLine(byte[] source, int startX, int startY, int width, int height, byte[] destination, int offset, int stride) {
        for (int y = 0; y < height; y++) {
            // startX is a byte offset, and the source advances four bytes per pixel.
            int sourceIndex = startX + (sourceLineSize * y);
            int destinationIndex = (y * stride) + offset;

            for (int x = 0; x < width; x++) {
                byte blue = source[sourceIndex++];
                byte green = source[sourceIndex++];
                byte red = source[sourceIndex++];
                // The fourth byte of each pixel is read past without being used.
                sourceIndex++;

                // The weights 0.2126, 0.7152 and 0.0722 add up to 1, so the result stays within 0
                // to 255; pure green 255 gives 182.376, which truncates to 182.
                destination[destinationIndex++] = (byte) (int) (0.2126 * (0xFF & red) + 0.7152 * (0xFF & green) + 0.0722 * (0xFF & blue));
            }
        }
    }
}
