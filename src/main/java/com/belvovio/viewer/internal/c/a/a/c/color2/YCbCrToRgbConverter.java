/*
 * Converts 3-byte pixels back to RGB using seven fixed-point tables built from the weight fields
 * at construction. Each output is a sum of lookups, shifted right by 16 and clamped to 0..255.
 */
package com.belvovio.viewer.internal.c.a.a.c.color2;

import com.belvovio.viewer.internal.collections2.CharFactory;

public class YCbCrToRgbConverter extends YCbCrConverter {
    protected double redWeight = 0.299D;
    protected double greenWeight = 0.587D;
    protected double blueWeight = 0.114D;
    protected int[] lookupTable;

    public YCbCrToRgbConverter() {
        // Field initializers have already set the weights at this point. initTables is private and
        // is called only here, so later changes to the weights do not alter lookupTable.
        this.initTables();
    }

    private void initTables() {
        // With the default weights, coef1 is 1.402, coef2 about 0.344, coef3 about 0.714 and coef4
        // 1.772.
        double coef1 = 2.0D - 2.0D * this.redWeight;
        double coef2 = this.blueWeight * (2.0D - 2.0D * this.blueWeight) / this.greenWeight;
        double coef3 = this.redWeight * (2.0D - 2.0D * this.redWeight) / this.greenWeight;
        double coef4 = 2.0D - 2.0D * this.blueWeight;
        this.lookupTable = new int[1792];
         for (int i = 0; i < 256; ++i) {
            this.lookupTable[i + 0] = 65536 * i;
            this.lookupTable[i + 256] = 65536 * i;
            this.lookupTable[i + 512] = 65536 * i;
            // Blocks from 768 on are signed offsets around 128, so a second or third byte of 128
            // adds nothing.
            this.lookupTable[i + 768] = toFixed(coef1) * (i - 128);
            this.lookupTable[i + 1024] = -toFixed(coef2) * (i - 128);
            this.lookupTable[i + 1280] = -toFixed(coef3) * (i - 128);
            this.lookupTable[i + 1536] = toFixed(coef4) * (i - 128);
        }
    }

    private static int toFixed(double value) {
        return CharFactory.toInt32(value * 65536.0 + 0.5, 14);
    }

    @Override
    protected void writeRows(byte[] src, int index, int x, int width, int height, byte[] dst, int dstIndex, int dstStride) {
        int minVal = 0;
        int maxVal = 255;

        for (int y = 0; y < height; ++y) {
            int yIndex = index + this.lineSize * y;
            int rgbYIndex = dstIndex + dstStride * y;

            for (int i = 0; i < width; ++i) {
                int x1 = src[yIndex++];
                int y1 = src[yIndex++];
                int z1 = src[yIndex++];
                int r;
                // Example: bytes 100, 128, 128 give 100 for r, g and b. Bytes 255, 0, 255 give a
                // red of about 433 before clamping.
                r = this.lookupTable[0 + (x1 & 255)] + this.lookupTable[768 + (z1 & 255)] >> 16;
                int g;
                g = this.lookupTable[256 + (x1 & 255)] + this.lookupTable[1024 + (y1 & 255)] + this.lookupTable[1280 + (z1 & 255)] >> 16;
                int b;
                b = this.lookupTable[512 + (x1 & 255)] + this.lookupTable[1536 + (y1 & 255)] >> 16;
                // The arithmetic shift floors negative sums, so the clamp catches values below 0
                // as well as above 255.
                if (r < 0) {
                    r = 0;
                } else if (r > 255) {
                    r = 255;
                }

                if (g < 0) {
                    g = 0;
                } else if (g > 255) {
                    g = 255;
                }

                if (b < 0) {
                    b = 0;
                } else if (b > 255) {
                    b = 255;
                }

                dst[rgbYIndex++]  = (byte) r;
                dst[rgbYIndex++] = (byte) g;
                dst[rgbYIndex++] = (byte) b;
            }
        }

    }
}
