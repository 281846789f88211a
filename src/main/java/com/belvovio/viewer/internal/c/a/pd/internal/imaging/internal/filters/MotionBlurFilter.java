/*
 * Builds a square motion-blur kernel from DecoyBlock settings. count points are placed along a
 * straight line through the matrix centre, pointing in the configured angle. Each point gets an
 * exponential weight that depends on its distance from the end of the line. Each entry is then
 * passed to scale together with the sum of the weights that were placed.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.numerics.ObjectType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.options.DecoyBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.options.Settings;

public class MotionBlurFilter extends MatrixFilter {
    public MotionBlurFilter(Settings settings) {
        super(settings);
        if (!(settings instanceof DecoyBlock)) {
            throw new ArgumentException("Error filter options");
        }
    }

    @Override
    protected ObjectType[][] createKernelMatrix() {
        int i = 0;
        DecoyBlock options = (DecoyBlock) this.settings;
        int count = options.getSize();
        double motionLen = options.getSigma();
        // The angle is converted from degrees to radians.
        double angleRad = (options.getAngle() * 3.141592653589793d) / 180.0d;
        // Columns step with cos and rows with sin. At angle 0, a 5x5 kernel fills x=2 with y
        // running from 0 to 4.
        double dy = MathUtils.cos(angleRad);
        double dx = MathUtils.sin(angleRad);
        // These bases centre the line. At i=(count-1)/2 the coordinates come to exactly
        // ((count-1)/2, (count-1)/2) for any angle.
        double baseX = (((double) (count - 1)) - (((double) (count - 1)) * dx)) / 2.0d;
        double baseY = (((double) (count - 1)) - (((double) (count - 1)) * dy)) / 2.0d;
        double sigma2 = 2.0d * motionLen * motionLen;
        double factor = 1.0d / (3.141592653589793d * sigma2);
        double matrixSum = 0.0d;
        ObjectType[][] matrix = (ObjectType[][]) ((ObjectType[][]) ArrayUtils.toArray(ArrayUtils.createArray(TypeHelper.getArrayType(ObjectType.class), count, count)));
        while (i < count) {
            // z runs from count down to 1, so the weight exp(factor*z*z) is largest for the first
            // point, i=0.
            int z = count - i;
            int x = TypeHelper.toInt(MathUtils.round((((double) i) * dx) + baseX));
            int y = TypeHelper.toInt(MathUtils.round((((double) i) * dy) + baseY));
            // Entries are read before being written, so every cell of the created matrix must
            // already hold an element. The old weight is subtracted first so that when two steps
            // round to the same cell, the sum counts only the weight that stays.
            matrixSum -= matrix[x][y].getReal();
            matrix[x][y] = new ObjectType(MathUtils.exp(factor * ((double) (z * z))), 0.0d);
            matrixSum += matrix[x][y].getReal();
            i++;
        }
        // A zero sum is replaced by 1 before scaling.
        double sum = matrixSum == 0.0d ? 1.0d : matrixSum;
        for (int i2 = 0; i2 < count; i2++) {
            for (int j = 0; j < count; j++) {
                matrix[j][i2].scale(sum);
            }
        }
        return matrix;
    }
}
