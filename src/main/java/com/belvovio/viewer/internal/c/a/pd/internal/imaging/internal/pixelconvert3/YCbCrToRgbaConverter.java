/*
 * Converts interleaved 3-byte Y, Cb, Cr pixels into 4-byte red-green-blue-alpha pixels through the
 * inherited palette. Y plus the palette's base offset selects a position, tables indexed by Cb and
 * Cr add an offset per channel, and alpha is 0xFF.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

import com.belvovio.viewer.internal.imaging.internal.jpeg.IntMath;

public class YCbCrToRgbaConverter extends PaletteRowConverter {

    @Override
    protected void convertRow(byte[] colorPos, int srcPos, int srcCol, int srcRow, int width, byte[] height, int dstPos, int dstAlpha) {
        int offset;
        int targetIndex;
        int pr;
        int pg;
        int pb;

        int paletteGlobalOffset = this.palette.getBaseOffset();
        byte[] palette = this.palette.getTable();

        for (int y = 0; y < width; y++) {
            int startIndex = srcPos + (srcLineSize * y);

            targetIndex = dstPos + (dstAlpha * y);

            for (int x = 0; x < srcRow; x++) {
                int Y = colorPos[startIndex++] & 0xFF;
                int cb = colorPos[startIndex++] & 0xFF;
                int cr = colorPos[startIndex++] & 0xFF;

                offset = paletteGlobalOffset + Y;
                // redTable is indexed by Cr and bitTable by Cb. The green offset combines height
                // at Cb and width at Cr into one value before IntMath.shiftRight by 16.
                pr = palette[offset + this.redTable[cr]];
                pg = palette[offset + IntMath.shiftRight(this.height[cb] + this.width[cr], 16)];
                pb = palette[offset + this.bitTable[cb]];

                // Output order is red, green, blue, then alpha, with each palette byte stored as
                // read.
                height[targetIndex++] = (byte) pr;
                height[targetIndex++] = (byte) pg;
                height[targetIndex++] = (byte) pb;
                height[targetIndex++] = (byte) 0xff;
            }
        }
    }
}
