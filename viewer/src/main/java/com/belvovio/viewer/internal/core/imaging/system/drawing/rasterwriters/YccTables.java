/*
 * Builds, once at class load, fixed-point tables with 13 fractional bits, indexed by a byte i that
 * stands for k = i − 128.
 */
package com.belvovio.viewer.internal.core.imaging.system.drawing.rasterwriters;

public class YccTables
{
    public static int[] blueTable;
    public static int[] greenTableA;
    public static int[] greenTableB;
    public static int[] redTable;

    static
    {
        initTables();
    }

    private static int toFixed(double value)
    {
        return (int) (value * 8192.0 + 0.5);
    }

    private static void initTables()
    {
        redTable = new int[256];
        blueTable = new int[256];
        greenTableB = new int[256];
        greenTableA = new int[256];

        int i = 0;
        int k = -128;
        while (i <= 255)
        {
            // toFixed(1.402) is 11485; at i = 255 (k = 127), (11485 × 127 + 4096) >> 13 is 178,
            // the rounded value of 1.402 × 127.
            redTable[i] = ((toFixed(1.402) * k + 4096) >> 13);
            blueTable[i] = ((toFixed(1.772) * k + 4096) >> 13);
            greenTableB[i] = (-toFixed(0.71414) * k);
            // The green entries stay unshifted so their sum is shifted once; only greenTableA
            // carries the 4096 rounding half.
            greenTableA[i] = (-toFixed(0.34414) * k + 4096);
            i++;
            k++;
        }
    }
}
