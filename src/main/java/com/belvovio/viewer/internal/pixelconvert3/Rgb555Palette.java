/*
 * Fills PaletteBase's per-byte table for 15-bit output, packing each palette color into two
 * little-endian bytes with 5 bits per channel.
 */
package com.belvovio.viewer.internal.pixelconvert3;

import com.belvovio.viewer.internal.libs.graphics.imaging.core.conversion.MathConversions;

class Rgb555Palette extends PaletteBase {

    @Override
    protected byte[][] buildLookupTable(int[] ai) {
        byte[][] dst = new byte[256][];
        int rowSize = this.bytesPerGroup * this.groupsPerByte;
        for (int i = 0; i < 256; i++) {
            dst[i] = new byte[rowSize];
            int di = 0;
            for (int j = 0; j < this.groupsPerByte; j++) {
                int idx = ai[i >> (8 - this.srcBitsPerPixel * (j + 1)) & this.indexMask];
                // 5 bits per channel, blue in the lowest bits
                int pix = 31 & MathConversions.toInt((idx & 0xFF) / 8.225806451612904 + 0.5);
                // The divisor is 255 / 31, so 0..255 maps onto 0..31; green fills bits 5..9 and
                // red bits 10..14, leaving bit 15 zero.
                pix |= (31 & MathConversions.toInt((idx >> 8 & 0xFF) / 8.225806451612904 + 0.5)) << 5;
                pix |= (31 & MathConversions.toInt((idx >> 16 & 0xFF) / 8.225806451612904 + 0.5)) << 10;
                // Low byte first, then the high byte taken through the mask 0xFF00.
                dst[i][di++] = (byte) (pix & 0xFF);
                dst[i][di++] = (byte) ((pix & 65280) >> 8);
            }
        }

        return dst;
    }
}
