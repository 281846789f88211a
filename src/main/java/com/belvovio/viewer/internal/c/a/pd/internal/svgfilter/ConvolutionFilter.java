/*
 * Convolves one named input result of the filter context with a kernel and writes, for each pixel
 * of the region, the weighted sum of neighbouring samples divided by kernelScale plus bias. When
 * the context's pixel width or height is not 1, createResult and process shrink the rectangles by
 * the reciprocal of those sizes. In that case process also resizes the source bitmap to match
 * before sampling and resizes the result afterwards. The divisor is derived in process and written
 * back into kernelScale, so it carries over to later calls. TPLFactory splits the work over region
 * columns, and each column loop covers all of its rows.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgfilter;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Action;

public class ConvolutionFilter extends FilterPrimitive {

    private int kernelWidth;
    private int kernelHeight;
    private float[][] kernel;
    private int anchorX;
    private int anchorY;
    protected float kernelScale;
    protected float bias;
    private ImageSampler sourceProcessor;
    private boolean preserveAlpha;
    private String inputName;

    /**
     * Returns the sample unchanged; a subclass can override it to adjust a colour given its alpha.
     */
    protected float[] transformSample(float[] color, float alphaValue) {
        return color;
    }

    public ConvolutionFilter(String name, String result, boolean preserveAlpha, float[][] kernel, int kernelWidth,
                             int kernelHeight, int anchorX, int anchorY, float kernelScale, float bias,
                             ImageSampler sourceProcessor, boolean colorInterpolationFilterLinearRgb) {
        super(result, colorInterpolationFilterLinearRgb);
        this.preserveAlpha = preserveAlpha;
        this.kernel = kernel;
        this.kernelWidth = kernelWidth;
        this.kernelHeight = kernelHeight;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        this.kernelScale = kernelScale;
        this.sourceProcessor = sourceProcessor;
        this.bias = bias;
        this.inputName = name;
    }

    /**
     * Copies the rectangle's four edges into element 0 of each out array.
     */
    protected void getRectBounds(Rectangle3 r, int[] left, int[] top, int[] right, int[] bottom) {
        left[0] = r.getLeft();
        top[0] = r.getTop();
        right[0] = r.getRight();
        bottom[0] = r.getBottom();
    }

    @Override
    protected RasterBitmap createResult(FilterContext context, IntRect source, IntRect result) {
        // The source and result rectangles are rescaled in place, so the caller sees the scaled
        // values; for example a width in pixels of 2 maps a 100-unit-wide rectangle to 50. Copies
        // are then passed on to the base class.
        if (context.getWidthPx() != 1 || context.getHeightPx() != 1) {

            source.transform(
                    new Matrix2(1f / context.getWidthPx(), 0.0f, 0.0f, 1f / context.getHeightPx(), 0.0f, 0.0f))
                    .copyTo(source);
            result.transform(
                    new Matrix2(1f / context.getWidthPx(), 0.0f, 0.0f, 1f / context.getHeightPx(), 0.0f, 0.0f))
                    .copyTo(result);
        }
        return super.createResult(context, source.copy(), result.copy());
    }

    @Override
    protected void process(FilterContext context, final IntRect region, final RasterBitmap result) {
        // A scale of 1 means "use the kernel sum as divisor".
        if (kernelScale == 1.0f) {
            // For a 3x3 kernel of ones the sum is 9, so each output is the mean of nine samples. A
            // kernel summing to 0, such as a centre of 8 with all neighbours -1, falls back to 1
            // to avoid dividing by zero.
            kernelScale = 0.0f;
            for (int i = 0; i < kernel.length; i++) {
                for (int j = 0; j < kernel[i].length; j++) {
                    kernelScale += kernel[i][j];
                }
            }
            if (kernelScale == 0.0f) {
                kernelScale = 1.0f;
            }
        }
        final RasterBitmap[] sources = new RasterBitmap[]{
                context.getResult(region.copy(), inputName)};
        if (context.getWidthPx() != 1 || context.getHeightPx() != 1) {
            // resize divides the bitmap's size by its arguments, so a width in pixels of 2 halves
            // the source width, matching the halved region below.
            sources[0].resize(context.getWidthPx(), context.getHeightPx());
            region.transform(
                    new Matrix2(1f / context.getWidthPx(), 0.0f, 0.0f, 1f / context.getHeightPx(), 0.0f, 0.0f))
                    .copyTo(region);
        }
        sources[0].setProcessor(sourceProcessor);
        // With gamma enabled, samples come back linearised through the sRGB table.
        sources[0].setGammaEnabled(isPremultiplied());

        // The work estimate is region pixels times kernel cells; for example 100x50 pixels with a
        // 3x3 kernel gives 45000.
        TPLFactory.create(region.getWidth() * region.getHeight() * kernelHeight * kernelWidth)
                .forRange(region.getLeft(), region.getRight(), new Action<Integer>() {
                    @Override
                    public void invoke(Integer i) {
                        for (int j = region.getTop(); j < region.getBottom(); j++) {
                            float cr = 0.0f;
                            float cg = 0.0f;
                            float cb = 0.0f;
                            float ca = 0.0f;
                            for (int k = 0; k < kernelHeight; k++) {
                                for (int l = 0; l < kernelWidth; l++) {
                                    float[] sampleR = new float[]{0.0f};
                                    float[] sampleG = new float[]{0.0f};
                                    float[] sampleB = new float[]{0.0f};
                                    float[] sampleA = new float[]{0.0f};
                                    // With anchor (1,1) and a 3x3 kernel, cell k=0, l=0 reads
                                    // (i-1, j-1) and, because of the flip below, weights it by
                                    // kernel[2][2].
                                    sources[0].getPixelColor(i - anchorX + l,
                                            j - anchorY + k, sampleR, sampleG, sampleB, sampleA);
                                    // The kernel is applied rotated by 180 degrees.
                                    float coef = kernel[kernelHeight - k - 1][kernelWidth - l - 1];
                                    cr += coef * sampleR[0];
                                    cg += coef * sampleG[0];
                                    cb += coef * sampleB[0];
                                    if (!preserveAlpha) {
                                        ca += coef * sampleA[0];
                                    }
                                }
                            }
                            // With preserveAlpha the centre pixel's alpha passes through without
                            // division or bias.
                            if (preserveAlpha) {
                                float[] centerR = new float[]{0.0f};
                                float[] centerG = new float[]{0.0f};
                                float[] centerB = new float[]{0.0f};
                                float[] centerA = new float[]{0.0f};
                                sources[0].getPixelColor(i, j, centerR, centerG, centerB, centerA);
                                ca = centerA[0];
                            } else {
                                ca = ca / kernelScale + bias;
                            }
                            // Bias is added after division; for example nine samples of 0.5 with a
                            // kernel of ones and bias 0.1 give 4.5 / 9 + 0.1 = 0.6. setPixelColor
                            // clamps out-of-range results.
                            cr = cr / kernelScale + bias;
                            cg = cg / kernelScale + bias;
                            cb = cb / kernelScale + bias;
                            result.setPixelColor(i, j, cr, cg, cb, ca);
                        }
                    }
                });
        // Passes the reciprocals of the pixel sizes to resize, which divides the bitmap's
        // dimensions and origin by its arguments.
        if (context.getWidthPx() != 1 || context.getHeightPx() != 1) {
            result.resize(1 / context.getWidthPx(), 1 / context.getHeightPx());
        }
    }

}
