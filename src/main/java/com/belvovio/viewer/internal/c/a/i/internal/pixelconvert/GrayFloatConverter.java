package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

import com.belvovio.viewer.internal.lib.imaging.core.internal.binary.floats.FloatColorWriter;

/**
 * Converts 32-bit BGR pixel data (fourth byte skipped) to 32-bit float grayscale
 * using ITU BT.709 luminance weights (Y = 0.2126R + 0.7152G + 0.0722B).
 */
public class GrayFloatConverter extends PixelConverter {
    @Override
    protected void convertRow(byte[] input, int inputOffset, int height, int alignedWidth, int actualWidth,
                              byte[] output, int outputOffset, int outputHeight) {
        for (int row = 0; row < actualWidth; row++) {
            int lineStart = inputOffset + sourceLineSize * row;
            // Output rows are outputHeight bytes apart, and each pixel takes 4 bytes.
            int writePos = row * outputHeight + outputOffset;

            for (int col = 0, offset = lineStart; col < alignedWidth; ++col) {
                int blue = input[offset++] & 0xFF;
                int green = input[offset++] & 0xFF;
                int red = input[offset++] & 0xFF;
                offset++; // skip alpha/pad

                // BT.709 luminance: 21.26% R + 71.52% G + 7.22% B
                float luma = 0.2126f * red + 0.7152f * green + 0.0722f * blue;
                // The weights add up to 1.0, so luma runs from 0.0 to 255.0 and is not scaled to
                // 0-1. For example, white gives 255.0.
                FloatColorWriter.write(luma, output, writePos);
                writePos += 4; // advance to next float (4 bytes)
            }
        }
    }
}
