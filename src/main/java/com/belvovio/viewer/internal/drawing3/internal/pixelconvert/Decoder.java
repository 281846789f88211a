/*
 * Turns four-byte pixels of luma, blue difference, red difference and alpha into three-byte pixels
 * in B, G, R order. Each pixel is converted from YCbCr to RGB, inverted against 255, clamped to
 * 0..255 and scaled by alpha before it is written.
 */
package com.belvovio.viewer.internal.drawing3.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class Decoder extends PixelConverter {
    @Override
    protected void convertRow(byte[] source, int sourceOffset, int sourceSize, int width, int height, byte[] destination, int destinationOffset, int destinationStride) {
        int lineSize = this.sourceLineSize;
        // All bits are set, so maxValue & 0xff is 255: that is the clamp ceiling and the base for
        // inversion, while minValue & 0xff gives the floor 0.
        int maxValue = -1;
        int minValue = 0;
        int sourceRow = sourceOffset;
        int destinationRow = destinationOffset;
        int row = 0;
        while (row < height) {
            int sourceIndex = sourceRow;
            int destinationIndex = destinationRow;
            for (int x = 0; x < width; x++) {
                byte luma = source[sourceIndex++];
                byte blueDifference = source[sourceIndex++];
                byte redDifference = source[sourceIndex++];
                byte alpha = source[sourceIndex++];
                // YCbCr to RGB, inverted against the maximum channel value
                double invertedRed = (maxValue & 0xff) - ((luma & 0xff) + (redDifference & 0xff) * 1.402 - 179.456);
                double invertedGreen = (maxValue & 0xff) - ((luma & 0xff) - 0.34414 * (blueDifference & 0xff) - 0.71414 * (redDifference & 0xff) + 135.45984);
                double invertedBlue = (maxValue & 0xff) - ((luma & 0xff) + 1.7718 * (blueDifference & 0xff) - 226.816);
                // Alpha scales every channel after clamping, so alpha 0 writes 0, 0, 0 and alpha
                // 255 leaves the clamped value unchanged.
                double factor = (alpha & 0xff) / 255.0;
                destination[destinationIndex++] = TypeHelper.castToByte((invertedBlue < (minValue & 0xff) ? minValue & 0xff
                        : invertedBlue > (maxValue & 0xff) ? maxValue & 0xff : invertedBlue) * factor + 0.5);
                destination[destinationIndex++] = TypeHelper.castToByte((invertedGreen < (minValue & 0xff) ? minValue & 0xff
                        : invertedGreen > (maxValue & 0xff) ? maxValue & 0xff : invertedGreen) * factor + 0.5);
                destination[destinationIndex++] = TypeHelper.castToByte((invertedRed < (minValue & 0xff) ? minValue & 0xff
                        : invertedRed > (maxValue & 0xff) ? maxValue & 0xff : invertedRed) * factor + 0.5);
            }
            row++;
            sourceRow += lineSize;
            destinationRow += destinationStride;
        }
    }
}
