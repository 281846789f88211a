package com.belvovio.viewer.internal.c.a.ps.textformat;

import com.belvovio.viewer.internal.drawing7.ColorMatrix;
import com.belvovio.viewer.internal.drawing7.internal.imaging.ColorMatrixData;

/**
 * Matrix converter.
 *
 */
public final class MatrixConverter {

    /**
     * Convert toolkit specified matrix.
     *
     * @param matrix Toolkit matrix to convert.
     * @return Matrix in internal format.
     */
    public static ColorMatrixData convert(ColorMatrix matrix) {
        // A null matrix gives null. Otherwise the array returned by getMatrix is handed straight
        // to the constructor.
        ColorMatrixData result = null;
        if (matrix != null) {
            result = new ColorMatrixData(matrix.getMatrix());
        }
        return result;
    }
}
