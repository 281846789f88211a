package com.belvovio.viewer.internal.c.a.a.c.color2;

import com.belvovio.viewer.internal.collections2.CharFactory;

/**
 * Base class for converter to YCrCb color triplets
 */
public abstract class RgbToYccTableBase extends PixelConverter {

    /**
     * Lookup table to convert from RGB into YCC color triplets
     */
    protected int[] yccTable;

    /**
     * Initialize RGB -> YCC look up tables
     */
    @Override
    protected void setUp() {
        // There are eight 256-entry blocks in 16.16 fixed point. Block 1280 is shared: it is the
        // blue term of Cb and the red term of Cr, since both weigh 0.5. 32768 adds 0.5 for
        // rounding Y, and 524288 * 16 equals 128 << 16, which centers the chroma on 128.
        this.yccTable = new int[2048];

        for (int i = 0; i <= 255; ++i) {
            this.yccTable[0 + i] = toFixedPoint(0.299D) * i;
            this.yccTable[256 + i] = toFixedPoint(0.587D) * i;
            this.yccTable[512 + i] = toFixedPoint(0.114D) * i + 32768;
            this.yccTable[768 + i] = -toFixedPoint(0.16874D) * i;
            this.yccTable[1024 + i] = -toFixedPoint(0.33126D) * i;
            this.yccTable[1280 + i] = toFixedPoint(0.5D) * i + 524288 * 16 + 32767;
            this.yccTable[1536 + i] = -toFixedPoint(0.41869D) * i;
            this.yccTable[1792 + i] = -toFixedPoint(0.08131D) * i;
        }

    }

    /**
     * Adding 0.5 rounds the fixed-point weight to the nearest integer.
     */
    private static int toFixedPoint(double value) {
        return CharFactory.toInt32(value * 65536.0 + 0.5, 14);
    }
}
