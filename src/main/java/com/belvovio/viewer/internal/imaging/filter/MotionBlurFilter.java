/*
 * Builds a normalized motion-blur kernel: a straight line of weights across a length-by-length
 * complex matrix, at the angle given in MotionBlurOptions.
 */
package com.belvovio.viewer.internal.imaging.filter;

import com.belvovio.viewer.internal.core.api.ps.imagefilters.options.FilterOptions;
import com.belvovio.viewer.internal.core.api.ps.imagefilters.options.MotionBlurOptions;
import com.belvovio.viewer.internal.core.api.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.fourier.Complex;
import com.belvovio.viewer.internal.core.api.ps.internal.types.TypeHelper;

public class MotionBlurFilter extends MatrixFilter {
    public MotionBlurFilter(FilterOptions options) {
        super(options);
        if (!(options instanceof MotionBlurOptions)) {
            throw new ArgumentException("Error filter options");
        }
    }

    @Override
    protected Complex[][] createKernel() {
        MotionBlurOptions motionOptions = (MotionBlurOptions) options;

        int length = motionOptions.getLength();
        double sigma = motionOptions.getSigma();
        // The option angle is in degrees.
        double angle = Math.PI * motionOptions.getAngle() / 180;

        double cosValue = MathUtils.cos(angle);
        double sinValue = MathUtils.sin(angle);

        // These offsets centre the line, so step i runs from (length-1)(1-sin)/2 to
        // (length-1)(1+sin)/2 in the first index. At angle 0 the first index stays at (length-1)/2
        // and the second walks from 0 to length-1.
        double xOffset = (length - 1 - (sinValue * (length - 1))) / 2;
        double yOffset = (length - 1 - (cosValue * (length - 1))) / 2;

        // alpha is positive, so the weight exp(alpha * (x * x - length * length)) grows with x = length - i.
        double alpha = 1 / (2 * sigma * sigma * Math.PI);

        double sum = 0;
        Complex[][] kernel = (Complex[][]) Array2.unwrap(Array2.create(TypeHelper.typeOf(Complex.class), length, length));
        for (int i = 0; i < length; i++) {
            int x = length - i;
            int u = TypeHelper.toInt(MathUtils.round(sinValue * i + xOffset));
            int v = TypeHelper.toInt(MathUtils.round(cosValue * i + yOffset));

            // The cell's previous value leaves sum before the cell is overwritten, so a cell that
            // rounding hits twice is counted once, with its last weight.
            sum -= kernel[u][v].getReal();
            kernel[u][v] = new Complex(MathUtils.exp(alpha * ((double) x * x - (double) length * length)), 0.0);
            sum += kernel[u][v].getReal();
        }

        // Guards the division when nothing added to sum, for instance when length is 0.
        if (sum == 0)
            sum = 1;

        // Every cell is divided, so the real parts of the kernel total 1.
        for (int row = 0; row < length; row++) {
            for (int col = 0; col < length; col++)
                kernel[col][row].divideInPlace(sum);
        }

        return kernel;
    }
}
