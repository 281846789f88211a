/*
 * Converts rows of CMYK pixels, with or without a trailing alpha byte, into four-byte pixels. The
 * channel from the third source byte is written first, then the second, then the first, and last
 * an alpha byte that is copied from the source or set to 255. Source rows are sourceLineSize bytes
 * apart and destination rows destStride bytes apart.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 * Converter from CMYKA to BGRA
 */
public class CmykaToRgbaConverter extends ColorConverter2 {

    // Converts from CMYKA to BGRA
    @Override
    protected void convertBlock(byte[] srcBuffer, int srcStartIndex, int bufferStep, int blockWidth, int blockHeight, byte[] destBuffer, int destStartIndex, int destStride) {
        // five bytes per source pixel means an alpha byte follows the CMYK bytes
        boolean alpha = sourceFormat.getBytesPerPixel() == 5;
        for (int row = 0; row < blockHeight; row++) {
            int srcRowIndex = srcStartIndex + sourceLineSize * row;
            int destRowIndex = row * destStride + destStartIndex;
            int srcIndex = srcRowIndex;
            for (int col = 0; col < blockWidth; col++) {
                double C = 1.0 - (srcBuffer[srcIndex++] & 0xff) / 255.0;
                double M = 1.0 - (srcBuffer[srcIndex++] & 0xff) / 255.0;
                double Y = 1.0 - (srcBuffer[srcIndex++] & 0xff) / 255.0;
                double K = 1.0 - (srcBuffer[srcIndex++] & 0xff) / 255.0;
                // The value equals the third byte times the fourth byte over 255; for example, 128
                // and 255 give 128.
                destBuffer[destRowIndex++] = TypeHelper.toByte(MathHelper.max((double) 0, MathHelper.min((double) 255, 255.0f * (1.0f - Y) * (1.0f - K))), 14);
                destBuffer[destRowIndex++] = TypeHelper.toByte(MathHelper.max((double) 0, MathHelper.min((double) 255, 255.0f * (1.0f - M) * (1.0f - K))), 14);
                destBuffer[destRowIndex++] = TypeHelper.toByte(MathHelper.max((double) 0, MathHelper.min((double) 255, 255.0f * (1.0f - C) * (1.0f - K))), 14);
                // The alpha read must advance srcIndex so that the next pixel starts five bytes
                // later. With four-byte pixels nothing is read, and 255 cast to byte is written.
                destBuffer[destRowIndex++] = (byte) (alpha ? srcBuffer[srcIndex++] : 255);
            }
        }
    }

}
