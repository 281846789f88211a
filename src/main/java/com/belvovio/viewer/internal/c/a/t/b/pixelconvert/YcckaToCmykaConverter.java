/*
 * Converts four-byte YCCK pixels into four-byte output. The first three bytes go through
 * YCbCr-to-RGB equations, and each result is subtracted from 255 and clamped to 0..255; the fourth
 * byte is copied unchanged. Source rows start sourceLineSize bytes apart and destination rows
 * destStride bytes apart.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 * Converter from YCCK to CMYK
 */
public class YcckaToCmykaConverter extends ColorConverter2 {

    // Converts from YCCK to CMYK
    @Override
    protected void convertBlock(byte[] srcBuffer, int srcStartIndex, int bufferStep, int blockWidth, int blockHeight, byte[] destBuffer, int destStartIndex, int destStride) {
        for (int row = 0; row < blockHeight; row++) {
            int srcRowIndex = srcStartIndex + sourceLineSize * row;
            int destRowIndex = row * destStride + destStartIndex;
            int srcIndex = srcRowIndex;
            for (int col = 0; col < blockWidth; col++) {
                byte rByte = srcBuffer[srcIndex++];
                byte rByte1 = srcBuffer[srcIndex++];
                byte rByte2 = srcBuffer[srcIndex++];
                byte nK = srcBuffer[srcIndex++];
                // With all three bytes at 128 the constants cancel the chroma terms, giving 255 -
                // 128 = 127 for R and G and about 127.03 for B.
                double R = 255.0 - ((rByte & 0xff) + 1.40200 * (rByte2 & 0xff) - 179.456);
                double G = 255.0 - ((rByte & 0xff) - .34414 * (rByte1 & 0xff) - .71414 * (rByte2 & 0xff) + 135.45984);
                double B = 255.0 - ((rByte & 0xff) + 1.7718 * (rByte1 & 0xff) - 226.816);
                destBuffer[destRowIndex++] = TypeHelper.toByte(MathHelper.max((double) 0, MathHelper.min((double) 255, R)), 14);
                destBuffer[destRowIndex++] = TypeHelper.toByte(MathHelper.max((double) 0, MathHelper.min((double) 255, G)), 14);
                destBuffer[destRowIndex++] = TypeHelper.toByte(MathHelper.max((double) 0, MathHelper.min((double) 255, B)), 14);
                // The K byte is written as read, without inversion or clamping.
                destBuffer[destRowIndex++] = nK;
            }
        }
    }

}
