/*
 * Widens 3-byte red-green-blue pixels into 4-byte RGBA pixels with alpha fixed at 0xFF, for width
 * rows of srcRow pixels.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

class RgbToRgbaConverter extends PixelConverterBase {

    private final static int bytesPerPixel = 3;

    @Override
    protected void convertRow(byte[] colorPos, int srcPos, int srcCol, int srcRow, int width, byte[] height, int dstPos, int dstAlpha) {
        for (int y = 0; y < width; y++) {

            int readIndex = srcPos + (srcLineSize * y);
            int writeIndex = (y * dstAlpha) + dstPos;

            for (int x = 0; x < srcRow; x++) {
                // Each pixel's start is computed from the row start plus x times 3, rather than
                // carried over from the previous pixel.
                int pixelIndex = readIndex + (bytesPerPixel * x);
                byte red = colorPos[pixelIndex++];
                byte green = colorPos[pixelIndex++];
                byte blue = colorPos[pixelIndex];

                height[writeIndex++] = red;
                height[writeIndex++] = green;
                height[writeIndex++] = blue;
                height[writeIndex++] = (byte) 0xFF;
            }
        }
    }
}
