/*
 * Builds four 256-entry tables at class load, indexed by a chroma byte, each entry being a
 * coefficient times (byte - 128) in 13-bit fixed point.
 */
package com.belvovio.viewer.internal.pixelconvert4;

public class YccTables {
    /**
     * Tables of fixed-point precision 13 used to convert between YCbCr and RGB color spaces.
     */
    public static int[] cbToBlue, cbToGreen, crToGreen, crToRed;

    private static int toFixed(double value) {
        return (int) (value * (1 << 13) + 0.5d);
    }

    static {
        crToRed = new int[256];
        cbToBlue = new int[256];
        crToGreen = new int[256];
        cbToGreen = new int[256];

        double d = -128;
        for (int i = 0; i <= 255; i++, d++) {
            // Red and blue add 4096, half of 1<<13, before shifting: crToRed[255] = (11485*127 +
            // 4096) >> 13 = 178, and crToRed[0] = -179.
            crToRed[i] = (toFixed(1.402d) * (int) d + 4096) >> 13;
            cbToBlue[i] = (toFixed(1.772d) * (int) d + 4096) >> 13;
            crToGreen[i] = -toFixed(0.71414d) * (int) d;
            cbToGreen[i] = -toFixed(0.34414d) * (int) d + 4096;
        }
    }
}
