/*
 * Static helpers that allocate a QuantizationTable[][] of i rows with v null slots each, and turn
 * a square byte block into a transposed array of rows.
 */
package com.belvovio.viewer.internal.c.a.n.internal.jpeg;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;

public class ArrayHelper2 {
    public static QuantizationTable[][] newJaggedArray(int i, int v) {
        QuantizationTable[][] array = new QuantizationTable[i][];

        for (int j = 0; j < i; j++)
            array[j] = new QuantizationTable[v];
        return array;
    }

    /**
     * Reads the block as n-by-n with n = block[i + j*n] indexing, so for bytes {a,b,c,d} n is 2
     * and the result is {{a,c},{b,d}}.
     */
    public static byte[][] transpose(byte[] block) {
        int n = (int) MathUtils.sqrt(block.length);
        byte[][] t = new byte[n][];
        for (int i = 0; i < n; i++) {
            t[i] = new byte[n];
            for (int j = 0; j < n; j++)
                t[i][j] = block[i + j * n];
        }

        return t;
    }
}
