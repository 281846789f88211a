/*
 * Turns rows of four-byte color pixels into 16-bit gray samples using BT.709 weights, and picks
 * the channel order from the source pixel format. Each input pixel is read at col * 4 from its row
 * start with its fourth byte ignored. Each output sample takes two bytes, high byte first.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

/**
 * Converts 32-bit pixel data to 16-bit grayscale
 * using ITU BT.709 luminance weights (Y = 0.2126R + 0.7152G + 0.0722B).
 */
public class GrayscaleConverter2 extends PixelConverter {
    @Override
    protected void convertRow(byte[] input, int inputOffset, int height, int alignedWidth, int actualWidth,
                              byte[] output, int outputOffset, int outputHeight) {
        // Only the values 1 and 2 are handled; for any other value neither branch runs and the
        // output is left as it was.
        int colorType = sourceFormat.getPixelFormat();

        // B, G, R order at offsets 0, 1, 2; fourth byte skipped
        if (colorType == 1) {
            for (int row = 0; row < actualWidth; row++) {
                int lineStart = inputOffset + sourceLineSize * row;
                int outIndex = row * outputHeight + outputOffset;
                for (int col = 0; col < alignedWidth; col++) {
                    int pixelIndex = col * 4 + lineStart;
                    // Java bytes are signed, so they are masked with 0xFF in the luma formula to
                    // get 0 to 255.
                    int blue = input[pixelIndex++];
                    int green = input[pixelIndex++];
                    int red = input[pixelIndex++];
                    pixelIndex++;

                    // BT.709 luminance: 21.26% R + 71.52% G + 7.22% B
                    double luma = 0.2126 * (red & 0xFF) + 0.7152 * (green & 0xFF) + 0.0722 * (blue & 0xFF);
                    // The 8-bit luma is widened by multiplying by 256, so the low byte is always
                    // zero; for white (255, 255, 255) luma is 255, gray16 is 65280 and the bytes
                    // written are 0xFF then 0x00.
                    int gray16 = TypeHelper.roundToInt(luma) * 256;
                    output[outIndex++] = (byte) (gray16 >> 8);
                    output[outIndex++] = (byte) gray16; // low byte
                }
            }
        }
        // R, G, B order at offsets 0, 1, 2; fourth byte skipped
        else if (colorType == 2) {
            for (int row = 0; row < actualWidth; row++) {
                int lineStart = inputOffset + sourceLineSize * row;
                int outIndex = row * outputHeight + outputOffset;
                for (int col = 0; col < alignedWidth; col++) {
                    int pixelIndex = col * 4 + lineStart;
                    int red = input[pixelIndex++];
                    int green = input[pixelIndex++];
                    int blue = input[pixelIndex++];
                    pixelIndex++;
                    double luma = 0.2126 * (red & 0xFF) + 0.7152 * (green & 0xFF) + 0.0722 * (blue & 0xFF);
                    int gray16 = TypeHelper.roundToInt(luma) * 256;
                    output[outIndex++] = (byte) (gray16 >> 8);
                    output[outIndex++] = (byte) gray16; // low byte
                }
            }
        }
    }
}
