/*
 * Reads 25 int32 values row by row into a 5 by 5 int grid and returns it inside a new
 * ParseException2; there is no writer.
 */
package com.belvovio.viewer.internal.codec3;

import com.belvovio.viewer.internal.graphics.core.lib.metafile.emf.gdiplus.objects.ParseException2;
import com.belvovio.viewer.internal.io5.BinaryReader;

public final class MatrixCodec2
{
    public static ParseException2 readMatrix(BinaryReader r)
    {
        // Row i, column j takes the value at position i*5+j, so the seventh value read lands at
        // row 1, column 1.
        int[][] corrections = new int[5][];
        for (int i = 0; i < 5; i++)
        {
            final int[] row = new int[5];
            for (int j = 0; j < 5; j++)
            {
                row[j] = r.readInt32();
            }
            corrections[i] = row;
        }

        final ParseException2 matrix = new ParseException2();
        matrix.setMatrix(corrections);
        return matrix;
    }

    private MatrixCodec2()
    {
    }
}
