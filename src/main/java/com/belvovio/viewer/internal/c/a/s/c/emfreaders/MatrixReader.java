/*
 * Reads a fixed 5 by 5 grid of 32-bit ints into a MatrixRecord. No size is taken from the stream.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfreaders;

import com.belvovio.viewer.internal.c.a.s.c.drawing.MatrixRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class MatrixReader {

    public static MatrixRecord readMatrix(BinaryReader reader) {
        MatrixRecord model = new MatrixRecord();
        int[][] matrix = new int[5][];
        // Values go in row-major order, so the first five ints fill row 0 and the 25th lands at
        // row 4, column 4.
        for (int rIdx = 0; rIdx < 5; ++rIdx) {
            matrix[rIdx] = new int[5];
            for (int cIdx = 0; cIdx < 5; ++cIdx) {
                matrix[rIdx][cIdx] = reader.readInt32();
            }
        }
        model.setMatrix(matrix);
        return model;
    }

}
