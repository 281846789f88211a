package com.belvovio.viewer.internal.c.a.ps.internal.arrayutil;

import java.util.Arrays;

/**
 * Contains methods for array with data.
 */
public final class ArrayFill {

    /**
     * Fills 2D-int array with data.
     */
    public static void fillInt2D(int[][] values, int value) {
        // An empty outer array skips the loop, so values[0] is never read.
        for (int i = 0; i < values.length; i++) {
            // Every row is filled up to the length of row 0.
            for (int j = 0; j < values[0].length; j++) {
                values[i][j] = value;
            }
        }
    }

    /**
     * Fills 2D-double array with data.
     */
    public static void fillDouble2D(double[][] values, double value) {
        // Same rule as fillInt2D: inner length is taken from row 0.
        int number = values.length;
        for (int i = 0; i < number; i++) {
            for (int j = 0; j < values[0].length; j++) {
                values[i][j] = value;
            }
        }
    }

    /**
     * Fills double array with data.
     */
    public static void fillDoubles(double[] values, double value) {
        Arrays.fill(values, value);
    }

    private ArrayFill() {
    }
}
