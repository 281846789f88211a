/*
 * Applies a 3x3 matrix, with an optional offset vector, to the first three entries of a values
 * array. Both the inputs and the results are clamped to the unit range, and the results are
 * written back in place.
 */
package com.belvovio.viewer.internal.engine.imaging.library.runtime.transforms;

import com.belvovio.viewer.internal.color.icc.IccUtils;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;

public class BasicAllocator {

    // 3x3 matrix, optionally followed by three offsets
    private float[] matrix;

    public BasicAllocator(float[] matrix) {
        if (matrix.length == 12 || matrix.length == 9) {
            // The caller's array is stored, not copied, so later changes to it alter what
            // transform computes.
            this.matrix = matrix;
            return;
        }
        throw new ArgumentException2("Matrix can have 12 or 9 elements only");
    }

    public void transform(float[] values) {
        float clampUnit = IccUtils.clampUnit(values[0]);
        float clampUnit2 = IccUtils.clampUnit(values[1]);
        float clampUnit3 = IccUtils.clampUnit(values[2]);
        // Rows are stored one after another, so matrix[0..2] gives the first output. An identity
        // matrix with offsets of 0.1 maps (0.5, 0.5, 0.5) to (0.6, 0.6, 0.6).
        float first = (this.matrix[0] * clampUnit) + (this.matrix[1] * clampUnit2) + (this.matrix[2] * clampUnit3);
        float second = (this.matrix[3] * clampUnit) + (this.matrix[4] * clampUnit2) + (this.matrix[5] * clampUnit3);
        float third = (this.matrix[6] * clampUnit) + (this.matrix[7] * clampUnit2) + (this.matrix[8] * clampUnit3);
        if (this.matrix.length == 12) {
            first += this.matrix[9];
            second += this.matrix[10];
            third += this.matrix[11];
        }
        values[0] = IccUtils.clampUnit(first);
        values[1] = IccUtils.clampUnit(second);
        values[2] = IccUtils.clampUnit(third);
    }
}
