package com.belvovio.viewer.internal.c.a.i.internal.jpeg4;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

/**
 * Provides useful array functions
 */
public class JpegArrays {
    /**
     * Creates a jagged short array of d1 rows with d2 elements each
     */
    public static short[][] newShortArray2D(int d1, int d2) {
        short[][] q = new short[d1][];
        for (int i = 0; i < d1; i++) {
            q[i] = new short[d2];
        }

        return q;
    }

    public static int[][] newIntArray2D(int d1, int d2) {
        int[][] q = new int[d1][];
        for (int i = 0; i < d1; i++) {
            q[i] = new int[d2];
        }

        return q;
    }

    public static CodingBlock[][] newObjectArray2D(int d1, int d2) {
        CodingBlock[][] q = new CodingBlock[d1][];
        for (int i = 0; i < d1; i++) {
            q[i] = new CodingBlock[d2];
        }

        return q;
    }

    public static QuantTable[][] newArray2D(int d1, int d2) {
        QuantTable[][] q = new QuantTable[d1][];
        for (int i = 0; i < d1; i++) {
            q[i] = new QuantTable[d2];
        }

        return q;
    }

    /**
     * Converts provided byte array into square matrix
     *
     * @return byte[][]
     * @param data byte[]
     */
    public static byte[][] toSquareMatrix(byte[] data) {
        int sqrt = (int) MathHelper.Sqrt(data.length);

        byte[][] result = new byte[sqrt][];
        for (int i = 0; i < sqrt; i++) {
            result[i] = new byte[sqrt];
            for (int j = 0; j < sqrt; j++) {
                result[i][j] = data[i + (j * sqrt)];
            }
        }

        return result;
    }
    /**
     * Copies amount rows of source starting at slice
     * @param source CodingBlock[][]
     * @return CodingBlock[][]
     * @param slice int
     * @param amount byte
     */
    public static CodingBlock[][] copyRows(CodingBlock[][] source, int slice, byte amount) {
        CodingBlock[][] ret = new CodingBlock[amount & 0xFF][];
        for (int i = 0; i < (amount & 0xFF); i++) {
            ret[i] = source[slice + i];
        }

        return ret;
    }

    /**
     * Copies a portion of jagged array, starting at column block * 8 of each component
     * @param original short[][][]
     * @return short[][][]
     * @param block int
     * @param width int
     * @param height int
     */
    public static short[][][] copyBlocks(short[][][] original, int block, int width, int height) {
        short[][][] ret = new short[original.length][][];
        for (int comp = 0; comp < original.length; comp++) {
            if (original[comp] != null) {
                ret[comp] = new short[height][];
                for (int i = 0; i < height; i++) {
                    ret[comp][i] = new short[width];

                    System.arraycopy(original[comp][i], (block * 8), ret[comp][i], 0, width);
                }
            }
        }
        return ret;
    }

    public static void pasteShortBlock(short[][][] buffer, short[][] original, int x, int y) {
        for (int j = 0; j < original.length; j++) {
            for (int k = 0; k < original[j].length; k++) {
                buffer[0][x + j][y + k] = original[j][k];
            }
        }
    }

    public static void pasteIntBlock(int[][][] buffer, int[][] original, int x, int y) {
        for (int j = 0; j < original.length; j++) {
            for (int k = 0; k < original[j].length; k++) {
                buffer[0][x + j][y + k] = original[j][k];
            }
        }
    }
}
