/*
 * Turns three-byte R, G, B pixels into four-byte B, G, R, A pixels row by row. The color order is
 * reversed, and the alpha byte is always 255 because a is never reassigned.
 */
package com.belvovio.viewer.internal.common.imaging.framework.drawing.pixelconvert;

public class Rgb24ToBgra32Converter extends ColorConverter2 {
    @Override
    protected void convertLine(byte[] srcData, final int inpStartOffset, int inpSampleOffset, int pixelCount, int lineCount, byte[] dstData, int outStartOffset, int outputStride) {
        int inpOffset = 0;
        byte r = (byte) 255, g = 0, b = 0, a = (byte) 255;

        int outIndex = outStartOffset;

        for (int line = 0; line < lineCount; line++) {
            // Both offsets are recomputed per row, so strides wider than the pixel data work.
            inpOffset = inpStartOffset + srcLineSize * line;
            outIndex = outStartOffset + line * outputStride;

            for (int pixel = 0; pixel < pixelCount; pixel++) {
                r = srcData[inpOffset++];
                g = srcData[inpOffset++];
                b = srcData[inpOffset++];

                dstData[outIndex++] = b;
                dstData[outIndex++] = g;
                dstData[outIndex++] = r;
                dstData[outIndex++] = a;
            }
        }
    }
}
