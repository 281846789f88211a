/*
 * Builds four 256-entry tables, indexed by an unsigned chroma sample, for fixed-point YCbCr to RGB
 * conversion with 13 fractional bits.
 */
package com.belvovio.viewer.internal.core.shared.imaging.internal.planes;

public class YCbCrTables {
    public static final int SHIFT = 13;
    /**
     * Shift binds looser than minus, so this is 1 << 12 = 4096, half a fixed-point unit.
     */
    private static final int ROUND_HALF = 0x1 << SHIFT - 1;

    public static int[] crToRed;
    public static int[] cbToBlue;
    public static int[] crToGreen;
    public static int[] cbToGreen;


    static {
        initTables();
    }

    private static int toFixed(double x) {
        return (int) (x * (1L << SHIFT) + 0.5);
    }


    private static void initTables() {
        crToRed = new int[256];
        cbToBlue = new int[256];
        crToGreen = new int[256];
        cbToGreen = new int[256];

        int i = 0;
        int x = -128;
        while (i <= 255) {
            // Red and blue are rounded to whole deltas, e.g. i 0 gives (11485 * -128 + 4096) >> 13
            // = -179. Green stays scaled and is shifted by the caller.
            crToRed[i] = (toFixed(1.402) * x + ROUND_HALF) >> SHIFT;
            cbToBlue[i] = (toFixed(1.772) * x + ROUND_HALF) >> SHIFT;
            crToGreen[i] = -toFixed(0.71414) * x;
            cbToGreen[i] = -toFixed(0.34414) * x + ROUND_HALF;

            i++;
            x++;
        }
    }

}
