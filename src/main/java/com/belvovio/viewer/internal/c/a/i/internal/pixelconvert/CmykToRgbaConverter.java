package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

/**
 * Converts YCbCr pixel data with a fourth channel to inverted RGB, copying the fourth channel.
 */
public class CmykToRgbaConverter extends PixelConverter {
    @Override
    protected void convertRow(byte[] input, int inputOffset, int height, int alignedWidth, int actualWidth,
                              byte[] output, int outputOffset, int outputHeight) {
        int inputIndex;
        int outputIndex;

        // Convert YCbCr to inverted RGB and copy to target
        for (int row = 0; row < actualWidth; row++) {
            inputIndex = inputOffset + sourceLineSize * row;
            outputIndex = row * outputHeight + outputOffset;
            for (int col = 0; col < alignedWidth; col++) {
                // Each pixel has 4 bytes both in and out, and output rows are outputHeight bytes
                // apart.
                int y = input[inputIndex++] & 0xFF;
                int cb = input[inputIndex++] & 0xFF;
                int cr = input[inputIndex++] & 0xFF;
                // the fourth channel is copied as is
                byte alpha = input[inputIndex++];
                // YCbCr to RGB with the chroma offsets folded into constants, then inverted

                double r = 255 - (y + 1.4020 * cr - 179.456);
                // The constants fold in the 128 chroma offset. For example, 1.402 * 128 = 179.456
                // and (0.34414 + 0.71414) * 128 = 135.45984. With y = cb = cr = 128 every channel
                // comes out at about 127 after the inversion from 255.
                double g = 255 - (y - 0.34414 * cb - 0.71414 * cr + 135.45984);
                double b = 255 - (y + 1.7718 * cb - 226.816);
                // clamp to 0 - 255
                output[outputIndex++] = (byte) ((int) MathHelper.Max(0.0, MathHelper.Min(255.0, r)) & 0xFF);
                // Each value is clamped before the int cast, which then drops the fraction. For
                // example, 127.03 becomes 127.
                output[outputIndex++] = (byte) ((int) MathHelper.Max(0.0, MathHelper.Min(255.0, g)) & 0xFF);
                output[outputIndex++] = (byte) ((int) MathHelper.Max(0.0, MathHelper.Min(255.0, b)) & 0xFF);
                // The fourth source byte is passed through unchanged in the fourth position.
                output[outputIndex++] = alpha;
            }
        }
    }
}
