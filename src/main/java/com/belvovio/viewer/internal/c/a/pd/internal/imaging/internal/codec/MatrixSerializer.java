package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.IntRowTable;

/**
 * Helper to read 5x5 integer matrices.
 */
public final class MatrixSerializer {

    /**
     * Read a 5x5 integer matrix from the reader.
     *
     * @param reader The reader.
     * @return A 5x5 integer matrix.
     */
    public static IntRowTable readMatrix5(BinaryReader reader) {
        IntRowTable table = new IntRowTable();
        int[][] rows = new int[5][];
        // Reads 25 Int32 values in row-major order, 100 bytes in all: the first five fill row 0,
        // the next five row 1, and so on.
        for (int i = 0; i < 5; i++) {
            int[] row = new int[5];

            for (int j = 0; j < 5; j++) {
                row[j] = reader.readInt32();
            }

            rows[i] = row;
        }

        // The table receives all five rows at once, after every row is filled.
        table.setRows(rows);
        return table;
    }

    /**
     * Private constructor to prevent instatiation of this class.
     */
    private MatrixSerializer() {
        // Do nothing.
    }
}
