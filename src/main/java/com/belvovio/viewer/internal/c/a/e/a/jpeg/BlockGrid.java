/*
 * Builds two-dimensional block arrays: newGrid makes a jagged grid of empty block slots, and
 * toMatrix turns a flat square block into rows.
 */
package com.belvovio.viewer.internal.c.a.e.a.jpeg;

import com.belvovio.viewer.internal.c.a.e.a.system.MathHelper;

public class BlockGrid {
    public static PackedBlock[][] newGrid(int y, int x) {
        PackedBlock[][] result = new PackedBlock[y][];
        for (int i = 0; i < y; i++) {
            result[i] = new PackedBlock[x];
        }
        return result;
    }

    /**
     * Reshapes a square block into a matrix, swapping rows and columns.
     */
    public static byte[][] toMatrix(byte[] data) {
        byte[][] result;
        int matrixSize = (int) MathHelper.sqrt(data.length);
        result = new byte[matrixSize][];
        for (int i = 0; i < matrixSize; i++) {
            result[i] = new byte[matrixSize];
            for (int j = 0; j < matrixSize; j++) {
                // Element (i, j) is read from index j*n + i, so for 64 bytes (n = 8) result[0][1]
                // is data[8].
                result[i][j] = data[(j * matrixSize) + i];
            }
        }
        return result;
    }
}
