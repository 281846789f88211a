/*
 * Converts YCbCr pixels to four-byte CMYK-style output, from interleaved three-byte pixels in
 * convertBlock and from three planes in convertPlanarBlock. Both paths compute R, G and B, take K
 * as the smallest complement fraction, and rescale the other three fractions by 1 - K. Each then
 * writes three colour bytes and one K byte, each equal to 255 times a product of complements. The
 * planar path replaces the floating-point equations with the chroma tables and the range-limit
 * table from lookupCache.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 * Converter from YCbCr to CMYK
 */
public class YcbcrToCmykConverter extends YCbCrConverterBase {
    /**
     * Walks blockWidth source triples of each of blockHeight rows from srcStartIndex,
     * sourceLineSize bytes apart, and writes four bytes per pixel from destStartIndex, destStride
     * bytes apart.
     */
    @Override
    protected void convertBlock(
            byte srcBuffer[], int srcStartIndex, int bufferStep, int blockWidth, int blockHeight,
            byte destBuffer[], int destStartIndex, int destStride) {
        for (int row = 0; row < blockHeight; row++)
        for (int destIndex = destStartIndex + row * destStride, bufferIndex = srcStartIndex + row * this.sourceLineSize,
                end = bufferIndex + blockWidth * 3; bufferIndex < end; bufferIndex += 3) {
            // The & 0xff widens each signed byte to 0..255 before the 128 chroma offset is removed
            // below.
            short Y = (short) (srcBuffer[bufferIndex] & 0xff);
            short Cb = (short) (srcBuffer[bufferIndex + 1] & 0xff);
            short Cr = (short) (srcBuffer[bufferIndex + 2] & 0xff);
            float R = (float) (Y + 1.402 * (Cr - 128));
            float G = (float) (Y - 0.34414 * (Cb - 128) - 0.71414 * (Cr - 128));
            float B = (float) (Y + 1.772 * (Cb - 128));
            float C = (1f - R / 255.0f);
            float M = (1f - G / 255.0f);
            float Y1 = (1f - B / 255.0f);
            // Including 1 caps K at 1 when R, G or B is negative. Y = 128 with Cb = Cr = 128 gives
            // R = G = B = 128, so C, M, Y1 and K are all 127/255.
            float K = MathHelper.min(MathHelper.min(MathHelper.min(1, C), M), Y1);
            float C1;
            float M1;
            float Y2;
            // Near-black pixels, where K is within 0.001 of 1, skip the division by 1 - K, which
            // would be close to zero.
            if (MathHelper.abs(K - 1.0f) < 0.001) {
                C1 = 0;
                M1 = 0;
                Y2 = 0;
            } else {
                C1 = (C - K) / (1f - K);
                M1 = (M - K) / (1f - K);
                Y2 = (Y1 - K) / (1f - K);
            }
            // Because (1 - C1)(1 - K) equals 1 - C whenever K is not near 1, this byte is R
            // clamped to 0..255. The grey example gives 128 here and also in the K byte below.
            destBuffer[destIndex++] = TypeHelper.toByte(MathHelper.max(0, MathHelper.min(255, 255.0f * (1.0f - C1) * (1.0f - K))), 13);
            destBuffer[destIndex++] = TypeHelper.toByte(MathHelper.max(0, MathHelper.min(255, 255.0f * (1.0f - M1) * (1.0f - K))), 13);
            destBuffer[destIndex++] = TypeHelper.toByte(MathHelper.max(0, MathHelper.min(255, 255.0f * (1.0f - Y2) * (1.0f - K))), 13);
            destBuffer[destIndex++] = TypeHelper.toByte(MathHelper.max(0, MathHelper.min(255, 255.0f * (1.0f - K))), 13);
        }
    }

    @Override
    protected void convertPlanarBlock(IntRectangle worldRectangle, byte[][] srcBuffer, int srcStartIndex, int bufferStep, int blockWidth, int blockHeight, byte[] destBuffer, int destStartIndex, int destStride, int destLineStep) {
        // Output is four bytes per pixel from destStartIndex, with rows destStride bytes apart.
        int destIndex = destStartIndex;
        // After a row's width of single steps, srcIndex jumps destLineStep - width more, so
        // successive row starts in the planes are destLineStep apart.
        int destSkip = destLineStep - worldRectangle.getWidth();
        int srcIndex = srcStartIndex + worldRectangle.getLeft();
        int cb2RIndex = lookupCache.getRangeLimitOffset();
        byte[] lookupTable = lookupCache.getRangeLimitTable();
        // The row count comes from the height of worldRectangle rather than from blockHeight, and
        // each output row restarts at destStartIndex plus i times destStride.
        for (int i = 0; i < worldRectangle.getHeight(); i++) {
            destIndex = destStartIndex + i * destStride;
            for (int j = worldRectangle.getLeft(); j < worldRectangle.getRight(); j++) {
                byte rByte = srcBuffer[0][srcIndex];
                byte rByte1 = srcBuffer[1][srcIndex];
                byte rByte2 = srcBuffer[2][srcIndex];
                // YCbCr to RGB through the precomputed chroma tables and the range-limit table
                byte nR = lookupTable[(rByte & 0xff) + cb2RIndex + crToRed
                        [(rByte2 & 0xff)]];
                // In Java + binds tighter than >>, so the two green terms are summed before the
                // shift by 16; the sum is treated as a fixed-point value with 16 fractional bits.
                byte nG = lookupTable[(rByte & 0xff) + cb2RIndex +
                        (cbToGreen[(rByte1 & 0xff)] + crToGreen
                                [(rByte2 & 0xff)] >> 16)];
                byte nB = lookupTable[(rByte & 0xff) + cb2RIndex +
                        cbToBlue[(rByte1 & 0xff)]];
                // Despite their names, R, G and B here hold complement fractions, which play the
                // role of C, M and Y in the K computation below.
                float R = (1f - (nR & 0xff) / 255.0f);
                float G = (1f - (nG & 0xff) / 255.0f);
                float B = (1f - (nB & 0xff) / 255.0f);
                float K = MathHelper.min(MathHelper.min(MathHelper.min(1, R), G), B);
                float C;
                float M;
                float Y;
                if (MathHelper.abs(K - 1.0f) < 0.001) {
                    C = 0;
                    M = 0;
                    Y = 0;
                } else {
                    C = (R - K) / (1f - K);
                    M = (G - K) / (1f - K);
                    Y = (B - K) / (1f - K);
                }
                destBuffer[destIndex++] = TypeHelper.toByte(MathHelper.max(0, MathHelper.min(255, 255.0f * (1.0f - C) * (1.0f - K))), 13);
                destBuffer[destIndex++] = TypeHelper.toByte(MathHelper.max(0, MathHelper.min(255, 255.0f * (1.0f - M) * (1.0f - K))), 13);
                destBuffer[destIndex++] = TypeHelper.toByte(MathHelper.max(0, MathHelper.min(255, 255.0f * (1.0f - Y) * (1.0f - K))), 13);
                destBuffer[destIndex++] = TypeHelper.toByte(MathHelper.max(0, MathHelper.min(255, 255.0f * (1.0f - K))), 13);
                // srcIndex advances once per pixel and indexes all three planes at the same
                // position.
                srcIndex++;
            }
            srcIndex += destSkip;
        }
    }

}
