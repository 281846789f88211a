/*
 * Turns rows of four-byte CMYK pixels into three-byte pixels, writing the channel built from the
 * third source byte first and the one built from the first source byte last. Each source row
 * starts sourceLineSize bytes after the previous one and each destination row destStride bytes
 * after it, while pixels within a row are packed back to back.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 * Converter from CMYK to BGR
 */
public class CmykToRgbConverter extends ColorConverter2 {

    // Converts from CMYK to BGR
    @Override
    protected void convertBlock(byte[] srcBuffer, int srcStartIndex, int bufferStep, int blockWidth, int blockHeight, byte[] destBuffer, int destStartIndex, int destStride) {
        int srcRowIndex = srcStartIndex;
        for (int row = 0; row < blockHeight; row++) {
            int destRowIndex = row * destStride + destStartIndex;
            int srcIndex = srcRowIndex;
            for (int col = 0; col < blockWidth; col++) {
                // Each channel is stored as 1 minus byte/255, so each output below equals the
                // product of two source bytes divided by 255: a third byte of 255 and a fourth
                // byte of 128 give 255 * 1 * (128/255) = 128.
                double C = 1.0 - (srcBuffer[srcIndex++] & 0xff) / 255.0;
                double M = 1.0 - (srcBuffer[srcIndex++] & 0xff) / 255.0;
                double Y = 1.0 - (srcBuffer[srcIndex++] & 0xff) / 255.0;
                double K = 1.0 - (srcBuffer[srcIndex++] & 0xff) / 255.0;
                destBuffer[destRowIndex++] = TypeHelper.toByte(MathHelper.max((double) 0, MathHelper.min((double) 255, 255.0f * (1.0f - Y) * (1.0f - K))), 14);
                destBuffer[destRowIndex++] = TypeHelper.toByte(MathHelper.max((double) 0, MathHelper.min((double) 255, 255.0f * (1.0f - M) * (1.0f - K))), 14);
                destBuffer[destRowIndex++] = TypeHelper.toByte(MathHelper.max((double) 0, MathHelper.min((double) 255, 255.0f * (1.0f - C) * (1.0f - K))), 14);
            }

            // srcIndex only walks pixels within a row; stepping the row base by sourceLineSize
            // lets a source row be longer than blockWidth * 4 bytes.
            srcRowIndex = srcRowIndex + sourceLineSize;
        }
    }
}
