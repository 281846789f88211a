/*
 * Static builders for convolution kernels: complex Gaussian and motion-blur kernels as Complex
 * matrices, and sharpen and normalized Gaussian kernels as double matrices. When the size option
 * is zero, the Gaussian-based builders use a ready table from KernelTables; otherwise they
 * generate one with KernelTables.createGaussianKernel. Each builder then divides by the total of
 * the entries, with guards for a zero total.
 */
package com.belvovio.viewer.internal.c.a.i.internal.filters2;

import com.belvovio.viewer.internal.c.a.i.filtering.options.ComplexGaussianOptions;
import com.belvovio.viewer.internal.c.a.i.filtering.options.ComplexMotionOptions;
import com.belvovio.viewer.internal.c.a.i.filtering.options.NormalizedGaussianOptions;
import com.belvovio.viewer.internal.c.a.i.filtering.options.SharpenOptions;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.fft.Complex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public final class FilterKernels {
    
    private FilterKernels() {
    }
    
    public static Complex[][] createComplexGaussianKernel(ComplexGaussianOptions options) {
        double sum = 0.0d;
        double[][] kernel;
        int kernelSize;
        // Radius 0 selects the default table. Otherwise the side is 2·radius+1, so radius 2 gives
        // 5×5, and createGaussianKernel returns its total through the one-element sumHolder.
        if (options.getRadius() == 0) {
            kernel = KernelTables.DEFAULT_KERNEL;
            sum = KernelTables.sumOf(kernel);
            kernelSize = kernel.length;
        } else {
            kernelSize = 2 * options.getRadius() + 1;
            double[] sumHolder = {0.0d};
            kernel = KernelTables.createGaussianKernel(kernelSize, options.getSigma(), sumHolder);
            sum = sumHolder[0];
        }
        
        // A zero total is replaced by 1, so the division below leaves the values unscaled instead
        // of producing infinities or NaN.
        if (sum == 0) {
            sum = 1;
        }
    
        Complex[][] complexKernel = (Complex[][]) Array2.toJavaArray(
                Array2.createInstance(TypeHelper.typeOf(Complex.class), kernelSize, kernelSize));
    
        for (int i = 0; i < kernelSize; i++) {
            for (int j = 0; j < kernelSize; j++) {
                // Only the real part is written, so the imaginary part keeps whatever the element
                // already held.
                complexKernel[j][i].setReal(kernel[j][i] / sum);
            }
        }
        return complexKernel;
    }
   
    public static Complex[][] createComplexMotionKernel(ComplexMotionOptions options) {
        int length = options.getLength();
        double gKoeff = options.getSigma();
        // The angle option is converted from degrees to radians, and (koefX, koefY) is the
        // direction of the blur line.
        double angle = Math.PI * options.getAngle() / 180d;
        double koefY = MathHelper.Sin(angle);
        double koefX = MathHelper.Cos(angle);
        // d = 1/(2πσ²), and the weight at step i is exp(d·((length−i)² − length²)), which is 1 at
        // i = 0 and falls as i grows while d is positive.
        double d = 1d / (2d * gKoeff * gKoeff * Math.PI);
        // The start point centers the line in the square: length 5 at angle 0 gives startX 0 and
        // startY 2, so the line covers cells (0..4, 2).
        double startX = (length - 1 - koefX * (length - 1)) / 2;
        double startY = (length - 1 - koefY * (length - 1)) / 2;
        double sum = 0;
    
        Complex[][] kernel = (Complex[][]) Array2.toJavaArray(
                Array2.createInstance(TypeHelper.typeOf(Complex.class), length, length));
    
        for (int i = 0; i < length; i++) {
            // The old cell value is subtracted before the overwrite and the new one added after,
            // so when rounding maps two steps onto one cell, sum counts only the value that
            // remains.
            sum -= kernel[TypeHelper.toInt(MathHelper.Round(koefX * i + startX))][TypeHelper.toInt(MathHelper.Round(koefY * i + startY))].getReal();
            kernel[TypeHelper.toInt(MathHelper.Round(koefX * i + startX))][TypeHelper.toInt(MathHelper.Round(koefY * i + startY))] =
                    new Complex(MathHelper.Exp(d * ((double) (length - i) * (length - i) - (double) length * length)), 0);
            sum += kernel[TypeHelper.toInt(MathHelper.Round(koefX * i + startX))][TypeHelper.toInt(MathHelper.Round(koefY * i + startY))].getReal();
        }
        
        // This uses the same zero-total guard as the Gaussian kernel; each cell is then divided
        // through divide2, and the quotient is copied back into the existing object.
        if (sum == 0d) {
            sum = 1;
        }
        
        for (int j = 0; j < length; ++j) {
            for (int i = 0; i < length; ++i) {
                Complex.divide2(kernel[i][j], sum).copyTo(kernel[i][j]);
            }
        }
        
        return kernel;
    }
    
    public static double[][] createSharpenKernel(SharpenOptions options) {
        int sum;
        int size;
        double[][] matrix;
        if (options.getSize() == 0) {
            matrix = KernelTables.SHARPEN_KERNEL;
            size = matrix.length;
            sum = TypeHelper.toInt(KernelTables.sumOf(matrix));
        } else {
            size = options.getSize();
            matrix = KernelTables.createGaussianKernel(size, options.getWeight(), new double[]{0f});
            double min;
            min = matrix[0][0];
            int weightSum = 0;
        
            double koeff;
            for (int i = 0; i < size; i++) {
                for (int j = 0; j < size; j++) {
                    // Entries are rescaled relative to the corner entry matrix[0][0], capped at
                    // 65535 and truncated to int, and weightSum collects their total W.
                    koeff = matrix[i][j] / min;
                    if (koeff > 65535d) {//"the value is out of range"
                        koeff = 65535d;
                    }
                    matrix[i][j] = TypeHelper.toInt(koeff);
                    weightSum += TypeHelper.toInt(matrix[i][j]);
                }
            }
        
            sum = 0;
            // c = size >> 1 is the middle index, for example 2 for size 5.
            int c = size >> 1;
            for (int i = 0; i < size; i++) {
                for (int j = 0; j < size; j++) {
                    if (i == c && j == c) {
                        // The center becomes 2W − m_c and every other entry is negated, so the
                        // total is 2W − m_c − (W − m_c) = W. Dividing by it below makes the kernel
                        // sum to 1 with a center weight of (2W − m_c)/W.
                        matrix[i][j] = 2 * weightSum - matrix[i][j];
                    } else {
                        matrix[i][j] = -matrix[i][j];
                    }
                    sum += TypeHelper.toInt(matrix[i][j]);
                }
            }
        }
    
        if (sum != 0) {
            for (int i = 0; i < size; i++) {
                for (int j = 0; j < size; j++) {
                    matrix[i][j] = matrix[i][j] / sum;
                }
            }
        }
    
        return matrix;
    }
    
    public static double[][] createNormalizedGaussianKernel(NormalizedGaussianOptions options) {
        double sum = 0.0d;
        double[][] kernel;
        int kernelSize;
        if (options.getRadius() == 0) {
            kernel = KernelTables.DEFAULT_KERNEL;
            sum = KernelTables.sumOf(kernel);
            kernelSize = kernel.length;
        } else {
            kernelSize = 2 * options.getRadius() + 1;
            double[] sumHolder = {0.0d};
            // The weight option fills the argument position where the complex builder passes
            // sigma.
            kernel = KernelTables.createGaussianKernel(kernelSize, options.getWeight(), sumHolder);
            sum = sumHolder[0];
        }
    
        // Normalizing is skipped when the total is zero or no larger in magnitude than
        // Double.MIN_VALUE, and the raw kernel is returned in that case.
        if (!(sum == 0) && (Math.abs(sum) > Double.MIN_VALUE)) {
            for (int i = 0; i < kernelSize; i++) {
                for (int j = 0; j < kernelSize; j++) {
                    kernel[j][i] /= sum;
                }
            }
        }
    
        return kernel;
    }
}
