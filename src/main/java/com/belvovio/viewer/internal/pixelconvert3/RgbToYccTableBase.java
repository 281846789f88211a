/*
 * Precomputes integer RGB-to-YCbCr products with the JPEG coefficients in 16.16 fixed point, so a
 * conversion can use table lookups, additions and a shift instead of floating-point multiplies.
 */
package com.belvovio.viewer.internal.pixelconvert3;

abstract class RgbToYccTableBase extends PixelConverter {
    // 16.16 fixed-point RGB to YCbCr coefficients, eight 256-entry blocks
    protected int[] rgbYccTable;

    @Override
    protected void initialize() {
        this.rgbYccTable = new int[2048];
        for (int i = 0; i <= 255; ++i) {
            this.rgbYccTable[i + 0] = toFixed(0.299) * i;
            this.rgbYccTable[i + 256] = toFixed(0.587) * i;
            this.rgbYccTable[i + 512] = toFixed(0.114) * i + 32768;
            this.rgbYccTable[i + 768] = -1 * toFixed(0.16874) * i;
            this.rgbYccTable[i + 1024] = -1 * toFixed(0.33126) * i;
            // This block adds 128 in 16.16 to center the chroma, plus 32767, just under one half,
            // for rounding.
            this.rgbYccTable[i + 1280] = toFixed(0.5) * i + 65536 * 128 + 32768 - 1;
            this.rgbYccTable[i + 1536] = -1 * toFixed(0.41869) * i;
            this.rgbYccTable[i + 1792] = -1 * toFixed(0.08131) * i;
        }
    }

    private static int toFixed(final double n) {
        return (int)(n * 65536.0 + 0.5);
    }
}
