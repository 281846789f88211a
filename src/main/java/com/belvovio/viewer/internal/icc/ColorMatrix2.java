/*
 * Applies a 3x3 matrix, with an optional per-channel offset, in place to the first three channels
 * of a value, passing each channel through IccUtils.clamp01 both before and after.
 */
package com.belvovio.viewer.internal.icc;

import com.belvovio.viewer.internal.core.lib.imaging.internal.Exceptions.ArgumentException;

/**
 * Converts color using matrix
 */
class ColorMatrix2 {
    
    private float[] matrix;

    public ColorMatrix2(float[] matrixValues) {
        if (matrixValues.length != 12 && matrixValues.length != 9) {
            throw new ArgumentException("Matrix can have 12 or 9 elements only");
        }

        // The caller's array is kept as the matrix, so later changes to that array alter the
        // transform.
        this.matrix = matrixValues;
    }

    public void apply(float[] value) {
        float red = IccUtils.clamp01(value[0]);
        float green = IccUtils.clamp01(value[1]);
        float blue = IccUtils.clamp01(value[2]);

        float outRed = this.matrix[0] * red + this.matrix[1] * green + this.matrix[2] * blue;
        float outGreen = this.matrix[3] * red + this.matrix[4] * green + this.matrix[5] * blue;
        float outBlue = this.matrix[6] * red + this.matrix[7] * green + this.matrix[8] * blue;

        // Elements 9 to 11 add an offset to each output channel; with a first row of 1, 0, 0 and
        // an offset of 0.1, red 0.5 becomes 0.6.
        if (this.matrix.length == 12) {
            outRed += this.matrix[9];
            outGreen += this.matrix[10];
            outBlue += this.matrix[11];
        }

        value[0] = IccUtils.clamp01(outRed);
        value[1] = IccUtils.clamp01(outGreen);
        value[2] = IccUtils.clamp01(outBlue);
    }
}
