/*
 * Blurs an image with a separable Gaussian by running up to two one-dimensional convolutions,
 * first along x and then along y. For each axis whose sigma is positive, apply builds a kernel
 * with createKernel and hands it to a ConvolutionFilter that reads the current source name and
 * writes under this primitive's result name. After the horizontal pass the source switches to that
 * result, so the vertical pass blurs the already blurred image. process is empty, so all of the
 * work happens in apply.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgfilter;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class GaussianBlurFilter extends FilterPrimitive {
    private String sourceName;
    private float sigmaX;
    private float sigmaY;

    public GaussianBlurFilter(String sourceName,
                              String resultName,
                              float sigmaX,
                              float sigmaY,
                              boolean colorInLinearRgb) {
        super(resultName, colorInLinearRgb);
        this.sourceName = sourceName;
        this.sigmaX = sigmaX;
        this.sigmaY = sigmaY;
    }

    public static float gaussian(float x, float sigma) {
        // This is the normal density exp(-x²/(2σ²)) / sqrt(2πσ²), and the constant is 2π; for x =
        // 0 and σ = 1 it gives about 0.399.
        return (float) (MathHelper.exp(-x * x / (2.0f * sigma * sigma)) / MathHelper.sqrt(6.283185307179586 * sigma * sigma));
    }

    @Override
    protected void process(FilterContext context, IntRect rect, RasterBitmap result) {
    }

    @Override
    public void apply(FilterContext context, IntRect rect, IntRect resultRect) {
        String tempVar = this.sourceName;
        if (sigmaX > 0) {
            // 13 and 14 are the source type codes (float and double)
            int radius = TypeHelper.convertToInt(sigmaX * 3 * context.getTransform().getElements()[0], 13);

            float[][] matrix = createKernel(radius, sigmaX, true);
            // The anchor is the middle tap (9 taps give floor(4.5) = 4); it is passed as the x
            // target and 0 as the y target.
            int center = TypeHelper.convertToInt(MathHelper.floor(radius / 2.0f), 14);
            new ConvolutionFilter(
                    tempVar, getName(), false,
                    matrix, radius, 1,
                    center, 0, 1, 0,
                    new ArgbPixelReader(), true).apply(context, rect.copy(), resultRect.copy());
            // Switching the source makes the vertical pass read the horizontal result; when sigmaX
            // is not positive, the vertical pass reads the original source instead.
            tempVar = getName();
        }
        if (sigmaY > 0) {
            // Element 3 of the transform is the y scale, so the column kernel matches device
            // pixels vertically.
            int radius = TypeHelper.convertToInt(sigmaY * 3 * context.getTransform().getElements()[3], 13);
            float[][] matrix = createKernel(radius, sigmaY, false);
            int center = TypeHelper.convertToInt(MathHelper.floor(radius / 2.0f), 14);

            new ConvolutionFilter(
                    tempVar, getName(), false,
                    matrix, 1, radius, 0, center, 1, 0,
                    new ArgbPixelReader(), true).apply(context, rect.copy(), resultRect.copy());
        }
    }

    /**
     * Builds a 1×length row or a length×1 column of weights centred on (length-1)/2; length 5
     * gives mean 2 and samples at -2, -1, 0, 1, 2, and length 0 gives an empty kernel.
     */
    private float[][] createKernel(int radius, float sigma, boolean horizontal) {
        int length = radius;
        float mean = (length - 1) / 2.0f;
        float[][] matrix;
        if (horizontal) {
            matrix = new float[1][];
            matrix[0] = new float[length];
            for (int i = 0; i < length; i++) {
                matrix[0][i] = gaussian(i - mean, sigma);
            }
        } else {
            matrix = new float[length][];
            for (int i = 0; i < length; i++) {
                matrix[i] = new float[1];
                matrix[i][0] = gaussian(i - mean, sigma);
            }
        }
        return matrix;
    }
}
