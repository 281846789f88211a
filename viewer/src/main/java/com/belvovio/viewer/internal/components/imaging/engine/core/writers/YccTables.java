package com.belvovio.viewer.internal.components.imaging.engine.core.writers;

/**
 * Per-sample correction tables, where index ix stands for x = ix - 128.
 */
public class YccTables {
    public static int[] crToRed;
    public static int[] cbToGreen;
    public static int[] crToGreen;
    public static int[] cbToBlue;

    static {
        initTables();
    }

    private static int toFixed(double x) {
        return (int)(x * 8192.0D + 0.5D);
    }

    private static void initTables() {
        cbToBlue = new int[256];
        crToRed = new int[256];
        crToGreen = new int[256];
        cbToGreen = new int[256];

        int ix = 0;
        int x = -128;

        while (ix <= 255) {
            // Each entry is the coefficient times 8192, times x, plus 4096, then shifted right by
            // 13 to round. At ix 255 this is 14516 * 127 + 4096, which gives 225.
            cbToBlue[ix] = toFixed(1.772D) * x + 4096 >> 13;

            crToRed[ix] = (toFixed(1.402D) * x + 4096 >> 13);

            // The green entries stay unshifted so that their sum is rounded only once.
            crToGreen[ix] = (-toFixed(0.71414D) * x);
            cbToGreen[ix] = (-toFixed(0.34414D) * x + 4096);

            ix++;
            x++;
        }
    }
}
