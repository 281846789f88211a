/*
 * Converts interleaved YCbCr triples to three-byte red, green, blue pixels by summing 16.16
 * fixed-point terms from a per-instance table, shifting down 16 and clamping to 0..255. The
 * constructor sets the luma weights before initTables, which derives the chroma factors from them.
 */
package com.belvovio.viewer.internal.pixelconvert3;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class YccToRgbConverter extends YccConverterBase {
    protected double lumaRed;
    protected double lumaGreen;
    protected double lumaBlue;
    protected int[] yccRgbTable;
    
    private void initTables() {
        final double n = 2.0 - 2.0 * this.lumaRed;
        final double n2 = this.lumaBlue * (2.0 - 2.0 * this.lumaBlue) / this.lumaGreen;
        final double n3 = this.lumaRed * (2.0 - 2.0 * this.lumaRed) / this.lumaGreen;
        final double n4 = 2.0 - 2.0 * this.lumaBlue;
        // Blocks at 0, 256 and 512 hold luma in 16.16 for each channel; blocks 768 to 1536 hold
        // Cr-to-red, Cb-to-green, Cr-to-green and Cb-to-blue, each zero at index 128.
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
    
    @Override
    protected void convertLine(final byte[] srcData, final int xOff, final int yOff, final int width, final int height, final byte[] destData, final int destOffset, final int destLen) {
        for (int i = 0; i < height; ++i) {
            int srcIndex = xOff + this.srcLineSize * i;
            int destIndex = destOffset + i * destLen;
            for (int j = 0; j < width; ++j) {
                // The source index steps over all three bytes of the pixel here, so the loop needs
                // no separate advance.
                final int luma = (srcData[srcIndex++] & 0xFF);
                final int cb = (srcData[srcIndex++] & 0xFF);
                final int cr = (srcData[srcIndex++] & 0xFF);
                // Y 255 with Cr 255 sums to about 255 + 178 = 433, which the checks below clamp to
                // 255.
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
                // Clamping first keeps the byte cast from wrapping; without it 433 would be stored
                // as 177.
                destData[destIndex++] = (byte)red;
                destData[destIndex++] = (byte)green;
                destData[destIndex++] = (byte)blue;
            }
        }
    }
    
    public YccToRgbConverter() {
        this.lumaRed = 0.299;
        this.lumaGreen = 0.587;
        this.lumaBlue = 0.114;
        this.initTables();
    }
}
