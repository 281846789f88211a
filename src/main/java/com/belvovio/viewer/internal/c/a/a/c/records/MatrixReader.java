/*
 * Reads a 5 by 5 integer matrix as 25 consecutive ints.
 */
package com.belvovio.viewer.internal.c.a.a.c.records;

import com.belvovio.viewer.internal.imaging.formats.metafile.core.model.IntMatrix;
import com.belvovio.viewer.internal.io.StreamReader2;

/**
 * Transformation matrix reader.
 */
public class MatrixReader {
    /**
     * Reads the transformation matrix.
     *
     * @param reader Metafile reader.
     * @return Transformation matrix.
     */
    public static IntMatrix readMatrix(StreamReader2 reader) {
        IntMatrix matrix = new IntMatrix();
        int[][] values = new int[5][];
        for (int i = 0; i < 5; i++) {
            values[i] = new int[5];
            // The inner index advances fastest, so the stream is row-major: the sixth int read
            // lands in values[1][0].
            for (int j = 0; j < 5; j++) {
                values[i][j] = reader.readInt();
            }
        }
        matrix.setValues(values);
        return matrix;
    }
}
