/*
 * Expands each two-byte grayscale sample into three equal bytes, keeping only the sample's first
 * byte and dropping the second; source rows are read lineSize bytes apart.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert;

class Gray16ToRgbConverter extends ColorConverterBase {
    @Override
    protected void convertLine(byte[] src, int srcOffset, int x, int width, int height, byte[] dst, int dstOffset, int blockCount) {
        int lineIndex = srcOffset;
        for (int i = 0; i < height; i++, lineIndex += this.lineSize) {
            int lineIndex2 = lineIndex;
            // Output rows start blockCount bytes apart, the row size computed by
            // computeBlockCount.
            int dstLocalIndex = i * blockCount + dstOffset;

            for (int x2 = 0; x2 < width; x2++, lineIndex2 += 2) {
                // Value
                byte gray = src[lineIndex2];

                // Plant triplet
                dst[dstLocalIndex++] = gray;
                dst[dstLocalIndex++] = gray;
                dst[dstLocalIndex++] = gray;
            }
        }
    }
}
