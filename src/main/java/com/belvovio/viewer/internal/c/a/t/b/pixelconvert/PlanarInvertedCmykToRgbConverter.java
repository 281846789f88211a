/*
 * Converts four planes of inverted bytes to three-byte pixels. The first three planes are inverted
 * and run through YCbCr-style equations to get R, G and B, whose complements become the C, M and Y
 * fractions, and the inverted fourth plane becomes K. The inherited convertPixel turns these into
 * rgb, which is written in reverse order when the destination channel order is 1.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 * Converts from planar inverted YCCK to RGB
 */
public class PlanarInvertedCmykToRgbConverter extends CachedColorConverter {
    @Override
    protected void convertPlanarBlock(IntRectangle worldRectangle, byte[][] srcBuffer, int srcStartIndex, int bufferStep, int blockWidth, int blockHeight, final byte[] destBuffer, int destStartIndex, int destStride, int destLineStep) {

        // index keeps running across rows without using destStride, so output rows are packed back
        // to back at three bytes per pixel.
        int index = destStartIndex;
        boolean bgrOrder = destinationFormat.getChannelOrder() == 1;
        double[] cmyk = new double[4];
        double[] rgb = new double[3];
        for (int row = 0; row < blockHeight; row++) {
            int srcIndex = srcStartIndex;
            for (int j = worldRectangle.getLeft(); j < worldRectangle.getRight(); j++) {
                int srcPixelIndex = srcIndex + j;
                byte c = (byte) (255 - (srcBuffer[0][srcPixelIndex] & 0xff));
                byte m = (byte) (255 - (srcBuffer[1][srcPixelIndex] & 0xff));
                byte y = (byte) (255 - (srcBuffer[2][srcPixelIndex] & 0xff));
                byte k = (byte) (255 - (srcBuffer[3][srcPixelIndex] & 0xff));
                // The constants 179.456, 135.45984 and 226.816 fold the 128 chroma offset into a
                // single term: 1.402 * 128, (0.34414 + 0.71414) * 128 and 1.772 * 128. Inverted
                // bytes of 128 each give R = 128 and G = 128.
                double R = ((c & 0xff) + 1.40200 * (y & 0xff) - 179.456);
                double G = ((c & 0xff) - .34414 * (m & 0xff) - .71414 * (y & 0xff) + 135.45984);
                double B = ((c & 0xff) + 1.7718 * (m & 0xff) - 226.816);
                // 255 - R is clamped to 0..255 before the division, so each fraction stays within
                // 0..1; R = 128 gives 127/255.
                cmyk[0] = (clamp((255 - R), 0, 255) / 255.0);
                cmyk[1] = (clamp((255 - G), 0, 255) / 255.0);
                cmyk[2] = (clamp((255 - B), 0, 255) / 255.0);
                cmyk[3] = ((k & 255) / 255.0);
                convertPixel(cmyk, rgb);
                if (bgrOrder) {
                    destBuffer[index++] = TypeHelper.toByte(rgb[2] * 255.0, 14);
                    destBuffer[index++] = TypeHelper.toByte(rgb[1] * 255.0, 14);
                    destBuffer[index++] = TypeHelper.toByte(rgb[0] * 255.0, 14);
                } else {
                    destBuffer[index++] = TypeHelper.toByte(rgb[0] * 255.0, 14);
                    destBuffer[index++] = TypeHelper.toByte(rgb[1] * 255.0, 14);
                    destBuffer[index++] = TypeHelper.toByte(rgb[2] * 255.0, 14);
                }

            }
            // Advancing srcStartIndex itself moves the base that srcIndex is reset to at the start
            // of the next row.
            srcStartIndex += destLineStep;
        }
    }

    private static double clamp(double value, double min, double max) {
        return (value < min) ? min : (value > max) ? max : value;
    }
}
