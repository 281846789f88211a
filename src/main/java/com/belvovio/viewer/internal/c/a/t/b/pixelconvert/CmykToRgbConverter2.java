/*
 * Converts packed four-component source pixels, row by row, into three destination bytes per
 * pixel. Three channel values are computed from each pixel's four bytes. Each output byte is then
 * built by summing three lookup table entries and shifting right by 16 bits.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 * CMYK (4 components) converter which computes RGB values and maps them through the lookup table into 3 components.
 * 
 */
public class CmykToRgbConverter2 extends YCbCrLookupConverter {
    /**
     * Converts the given rectangular block of data when it fits in one data line
     * 
     */
    @Override
    protected void convertBlock(byte[] srcData, int srcOffset, int srcStartBitIndex, int width, int height, byte[] dstData, int dstOffset, int dstLineSize) {
        for (int i = 0; i < height; i++) {
            // Source rows are sourceLineSize apart and destination rows are dstLineSize apart, so
            // each side can have its own row padding.
            int srcLineStart = srcOffset + this.sourceLineSize * i;
            int dstLineStart = i * dstLineSize + dstOffset;
            for (int j = 0; j < width; j++) {
                // Pixels step by the format's component count, but only the first four bytes of
                // each pixel are read.
                int startIndex = j * this.sourceFormat.getComponentCount() + srcLineStart;
                int data = srcData[startIndex++] & 0xff;
                // Inverting here and again in the product means (1 - c) equals data / 255. So red
                // is the first byte times the fourth byte over 255: 200 and 128 give about 100.4.
                double c = 1.0d - data / 255.0d;
                data = srcData[startIndex++] & 0xff;
                double m = 1.0d - data / 255.0d;
                data = srcData[startIndex++] & 0xff;
                double y = 1.0d - data / 255.0d;
                data = srcData[startIndex++] & 0xff;
                double k = 1.0d - data / 255.0d;

                // The value is clamped to 0..255 before byte conversion. The & 0xff below turns
                // the signed byte back into a 0..255 table index.
                byte r = TypeHelper.toByte(MathHelper.max(0.0d, MathHelper.min(255.0d, 255d * (1d - c) * (1d - k))), 14);
                byte g = TypeHelper.toByte(MathHelper.max(0.0d, MathHelper.min(255.0d, 255d * (1d - m) * (1d - k))), 14);
                byte b = TypeHelper.toByte(MathHelper.max(0.0d, MathHelper.min(255.0d, 255d * (1d - y) * (1d - k))), 14);

                // use the lookup table
                dstData[dstLineStart++] = (byte) ((this.lookupTable[(r & 0xff) + 0x0000] + this.lookupTable[(g & 0xff) + 0x0100] + this.lookupTable[(b & 0xff) + 0x0200]) >> 16);
                // Each output byte sums one entry per channel, each from its own 256-entry
                // section, and keeps only the bits above the low 16.
                dstData[dstLineStart++] = (byte) ((this.lookupTable[(r & 0xff) + 0x0300] + this.lookupTable[(g & 0xff) + 0x0400] + this.lookupTable[(b & 0xff) + 0x0500]) >> 16);
                dstData[dstLineStart++] = (byte) ((this.lookupTable[(r & 0xff) + 0x0500] + this.lookupTable[(g & 0xff) + 0x0600] + this.lookupTable[(b & 0xff) + 0x0700]) >> 16);
            }
        }
    }
}
