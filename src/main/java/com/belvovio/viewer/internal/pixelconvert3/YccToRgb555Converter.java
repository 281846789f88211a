/*
 * Converts interleaved YCbCr triples to 15-bit RGB pixels stored in two bytes each, low byte
 * first. A per-instance table, built by the constructor from the luma weights, gives each 16.16
 * fixed-point term; the summed channels are clamped to 0..255 and then reduced to 5 bits.
 */
package com.belvovio.viewer.internal.pixelconvert3;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class YccToRgb555Converter extends YccConverterBase {
    protected double lumaRed;
    protected double lumaGreen;
    protected double lumaBlue;
    protected int[] yccRgbTable;
    
    /**
     * The chroma factors follow from the luma weights: 2 - 2 * 0.299 = 1.402 for Cr to red, 2 - 2
     * * 0.114 = 1.772 for Cb to blue, and the green factors scale these by the other weights over
     * 0.587. There are seven 256-entry blocks: three luma copies and four chroma blocks that are
     * zero at index 128.
     */
    private void initTables() {
        final double n = 2.0 - 2.0 * this.lumaRed;
        final double n2 = this.lumaBlue * (2.0 - 2.0 * this.lumaBlue) / this.lumaGreen;
        final double n3 = this.lumaRed * (2.0 - 2.0 * this.lumaRed) / this.lumaGreen;
        final double n4 = 2.0 - 2.0 * this.lumaBlue;
        this.yccRgbTable = new int[1792];
        for (int i = 0; i < 256; ++i) {
            this.yccRgbTable[i + 0] = 65536 * i;
            this.yccRgbTable[i + 256] = 65536 * i;
            this.yccRgbTable[i + 512] = 65536 * i;
            this.yccRgbTable[i + 768] = toFixed(n) * (i - 128);
            this.yccRgbTable[i + 1024] = -1 * toFixed(n2) * (i - 128);
            this.yccRgbTable[i + 1280] = -1 * toFixed(n3) * (i - 128);
            this.yccRgbTable[i + 1536] = toFixed(n4) * (i - 128);
        }
    }
    
    private static int toFixed(final double n) {
        return TypeHelper.toInt(n * 65536.0 + 0.5);
    }
    
    public YccToRgb555Converter() {
        this.lumaRed = 0.299;
        this.lumaGreen = 0.587;
        this.lumaBlue = 0.114;
        // The weights must be set before initTables, which reads them.
        this.initTables();
    }
    
    @Override
    protected void convertLine(final byte[] srcData, final int xOff, final int yOff, final int width, final int height, final byte[] destData, final int destOffset, final int destLen) {
        for (int i = 0; i < height; ++i) {
            int srcIndex = xOff + this.srcLineSize * i;
            int destIndex = destOffset + i * destLen;
            for (int j = 0; j < width; ++j) {
                final int luma = (srcData[srcIndex] & 0xFF);
                final int cb = (srcData[srcIndex + 1] & 0xFF);
                final int cr = (srcData[srcIndex + 2] & 0xFF);
                // No rounding half is added, so the shift by 16 rounds toward minus infinity.
                int red = (this.yccRgbTable[luma + 0] + this.yccRgbTable[cr + 768] >> 16);
                int green = (this.yccRgbTable[luma + 256] + this.yccRgbTable[cb + 1024] + this.yccRgbTable[cr + 1280] >> 16);
                int blue = (this.yccRgbTable[luma + 512] + this.yccRgbTable[cb + 1536] >> 16);
                if (red < 0) {
                    red = 0;
                }
                else if (red > 255) {
                    red = 255;
                }
                if (green < 0) {
                    green = 0;
                }
                else if (green > 255) {
                    green = 255;
                }
                if (blue < 0) {
                    blue = 0;
                }
                else if (blue > 255) {
                    blue = 255;
                }
                // 5 bits per channel (255 / 31), blue in the low bits
                final int blue5 = 0x1F & TypeHelper.toInt(blue / 8.225806451612904 + 0.5);
                // Gray 128 gives 128 / 8.2258 + 0.5 = 16.06 per channel, so packed is 16 | 16 << 5
                // | 16 << 10 = 0x4210, written as 0x10 then 0x42.
                final int packed = blue5 | (0x1F & TypeHelper.toInt(green / 8.225806451612904 + 0.5)) << 5 | (0x1F & TypeHelper.toInt(red / 8.225806451612904 + 0.5)) << 10;
                destData[destIndex++] = (byte)(packed & 0xFF);
                destData[destIndex++] = (byte)((packed & 0xFF00) >> 8);
                srcIndex += 3;
            }
        }
    }
}
