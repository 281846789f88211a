package com.belvovio.viewer.internal.graphics.engine.framework.drawing.readers;

import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.c.a.e.a.structures.Matrix2;

/**
 * Reads 25 32-bit integers into a 5 by 5 array, 100 bytes in all.
 */
public class Matrix2Reader {

    public static Matrix2 read(BinaryReader reader) {
        Matrix2 profile = new Matrix2();
        int[][] profileMatrix = new int[5][];
        // Rows are filled one after another, so the first five values form row 0.
        for (int i = 0; i < 5; i++) {
            int[] profileMatrixRow = new int[5];
            for (int j = 0; j < 5; j++) {
                profileMatrixRow[j] = reader.readInt32();
            }
            profileMatrix[i] = profileMatrixRow;
        }
        profile.setValues(profileMatrix);

        return profile;
    }
}
