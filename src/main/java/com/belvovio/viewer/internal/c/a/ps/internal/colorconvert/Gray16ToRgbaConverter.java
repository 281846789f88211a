/*
 * Expands each two-byte grayscale sample into four bytes: the sample's first byte three times,
 * then an opaque alpha of 0xFF; the second source byte is dropped.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert;

class Gray16ToRgbaConverter extends ColorConverterBase {
    @Override
    protected void convertLine(byte[] src, int srcOffset, int x, int width, int height, byte[] dst, int dstOffset, int easyBlockSize) {
        int lineIndex = srcOffset;

        for (int i = 0; i < height; i++, lineIndex += this.lineSize) {
            int lineIndex2 = lineIndex;
            // Output rows start easyBlockSize bytes apart while source rows advance by lineSize,
            // so the two strides may differ.
            int dstLocalIndex = i * easyBlockSize + dstOffset;

            for (int x2 = 0; x2 < width; x2++, lineIndex2 += 2) {
                // Value
                byte gray = src[lineIndex2];

                // Plant triplet
                dst[dstLocalIndex++] = gray;
                dst[dstLocalIndex++] = gray;
                dst[dstLocalIndex++] = gray;
                // Opaque alpha
                dst[dstLocalIndex++] = (byte) 0xFF;
            }
        }
    }
}
