/*
 * Converts 3-byte pixels to three bytes using eight 256-entry fixed-point tables with 16
 * fractional bits, built in setUp. Each output is three table lookups, a sum and a shift, so setUp
 * must run before writeRows.
 */
package com.belvovio.viewer.internal.c.a.a.c.color2;

import com.belvovio.viewer.internal.collections2.CharFactory;

/**
 * Converter to YCrCb color triplets
 */
public class RgbToYccConverter extends PixelConverter {

    /**
     * Lookup table to convert from RGB into YCC color triplets
     */
    private int[] yccTable;

    /**
     * Initialize RGB -> YCC look up tables
     */
    @Override
    protected void setUp() {
        // Block k, at offset 256 * k, holds a coefficient times i. The block at 1280 is shared by
        // the second and third outputs.
        this.yccTable = new int[2048];

        for (int i = 0; i <= 255; ++i) {
            this.yccTable[0 + i] = toFixedPoint(0.299D) * i;
            this.yccTable[256 + i] = toFixedPoint(0.587D) * i;
            this.yccTable[512 + i] = toFixedPoint(0.114D) * i + 32768;
            this.yccTable[768 + i] = -toFixedPoint(0.16874D) * i;
            this.yccTable[1024 + i] = -toFixedPoint(0.33126D) * i;
            // Adds 128 << 16 plus 32767, centring the second and third outputs at 128; an input of
            // 0, 0, 0 gives 0, 128, 128.
            this.yccTable[1280 + i] = toFixedPoint(0.5D) * i + 524288 * 16 + 32767;
            this.yccTable[1536 + i] = -toFixedPoint(0.41869D) * i;
            this.yccTable[1792 + i] = -toFixedPoint(0.08131D) * i;
        }

    }

    @Override
    protected void writeRows(byte[] src, int index, int x, int width, int height, byte[] dst, int dstIndex, int dstStride) {
        for (int y = 0; y < height; ++y) {
            int rowStart = index + this.lineSize * y;
            int dstPos = dstIndex + dstStride * y;
            int srcPos = rowStart;

            for (int i = 0; i < width; ++i) {
                int x1 = src[srcPos++];
                int y1 = src[srcPos++];
                int z1 = src[srcPos++];
                // The sum is shifted right by 16, and the cast keeps its low 8 bits.
                dst[dstPos++] = (byte) (this.yccTable[0 + (x1 & 255)] + this.yccTable[256 + (y1 & 255)] + this.yccTable[512 + (z1 & 255)] >> 16);
                dst[dstPos++] = (byte) (this.yccTable[768 + (x1 & 255)] + this.yccTable[1024 + (y1 & 255)] + this.yccTable[1280 + (z1 & 255)] >> 16);
                dst[dstPos++] = (byte) (this.yccTable[1280 + (x1 & 255)] + this.yccTable[1536 + (y1 & 255)] + this.yccTable[1792 + (z1 & 255)] >> 16);
            }
        }

    }

    /**
     * Scales by 65536 and adds 0.5 before conversion to int.
     */
    private static int toFixedPoint(double value) {
        return CharFactory.toInt32(value * 65536.0 + 0.5, 14);
    }
}
