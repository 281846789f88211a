/*
 * Reads 25 ints as a 5 by 5 matrix, filling each row in turn, so the stream is in row-major order.
 */
package com.belvovio.viewer.internal.c.a.t.b.readers;

import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.c.a.t.b.model.MatrixRecord;

public class MatrixReader {

    /**
     * Reads a 5x5 integer matrix, row by row.
     *
     * @param reader RecordReader
     */
    public static MatrixRecord readMatrix(RecordReader reader) {
        final int size = 5;
        MatrixRecord rect = new MatrixRecord();
        int[][] rawRectangle = new int[size][];

        for (int y = 0; y < size; y++) {
            // Each row gets its own array, so the result is a rectangular int[5][5].
            int[] row = new int[size];
            for (int x = 0; x < size; x++) {
                row[x] = reader.readInt();
            }
            rawRectangle[y] = row;
        }

        rect.setMatrix(rawRectangle);
        return rect;
    }
}
