package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.numeric.NumericConversions;

/**
 * Data converter from RGB to RGB16(555) format.
 *
 * <p>The converter assumes that output data comes in little-endian format.</p>
 */
class RgbToRgb555Converter extends PixelConverterBase {

    private static final int PACK_MASK_5BIT = 0x1f;
    private static final int CHANNEL_BYTES = 4;

    /**
     * Converts source image to RGB555 representation.
     * @param srcData source image data bytes to copy from.
     * @param srcStartIndex initial source image data offset (in bytes).
     * @param targetOffset requested bit offset in the first row of source data.
     * @param pixels number of pixel per line.
     * @param rows number of lines to process.
     * @param dstData destination image buffer to copy to.
     * @param dstStartIndex initial destination buffer offset (in bytes).
     * @param dstStride destination buffer stride (in bytes).
     */
    @Override
    protected void convert(byte[] srcData, int srcStartIndex, int targetOffset, int pixels, int rows, byte[] dstData, int dstStartIndex, int dstStride) {
        for (int j = 0; j < rows; j += 1) {
            int srcByteCnt = srcStartIndex + j * srcLineSize;
            int dstByteCnt = j * dstStride + dstStartIndex;

            for (int i = 0; i < pixels; i++) {
                // read value
                int pos = i * CHANNEL_BYTES + srcByteCnt;
                byte b = srcData[pos++];
                byte g = srcData[pos++];
                byte r = srcData[pos];

                // Dividing by 255/31 and adding 0.5 rounds to the nearest 5-bit value. For
                // example, 200 gives 24.31 + 0.5, which becomes 24, and 255 gives 31. The mask
                // keeps the result within 5 bits.
                int r0 = PACK_MASK_5BIT & NumericConversions.castToInt((b & 0xff) / PathOperation2.SCALE_5BIT + 0.5);
                int g0 = PACK_MASK_5BIT & NumericConversions.castToInt((g & 0xff) / PathOperation2.SCALE_5BIT + 0.5);
                int b0 = PACK_MASK_5BIT & NumericConversions.castToInt((r & 0xff) / PathOperation2.SCALE_5BIT + 0.5);

                // The first source byte goes into bits 0-4 and the third into bits 10-14. Bit 15
                // is always 0.
                int dstValue = r0 | g0 << 5 | b0 << 10;

                // The value is written little-endian, low byte first.
                dstData[dstByteCnt++] = (byte) (dstValue & 0xff);
                dstData[dstByteCnt++] = (byte) ((dstValue & 0xff00) >> 8);
            }
        }
    }
}
