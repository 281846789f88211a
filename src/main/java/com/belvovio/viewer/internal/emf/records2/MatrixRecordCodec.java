/*
 * Reads a 5 by 5 int matrix as 25 consecutive ints and stores the nested array on a new Matrix2.
 * This class has no writer.
 */
package com.belvovio.viewer.internal.emf.records2;

import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.nodes.Matrix2;

public final class MatrixRecordCodec {

    /**
     * Reads the Matrix object.
     *
     * @param reader The stream reader.
     */
    public static Matrix2 readMatrixRecord(InputStreamReader2 reader) {
        Matrix2 matrix = new Matrix2();
        int[][] value = new int[5][];

        // Rows are filled in order, so value[i][j] is int number 5*i+j read.
        for (int i = 0; i < 5; i++) {
            int[] row = new int[5];
            for (int j = 0; j < 5; j++) {
                row[j] = reader.readInt();
            }
            value[i] = row;
        }

        matrix.setMatrix(value);

        return matrix;
    }
}
