/*
 * Convolves the RGB channels of a 32-bit ARGB raster with a square kernel that the subclass
 * supplies, then scales by the options' factor, adds their bias and clamps each channel to 0..255.
 * Each pixel's alpha is kept. prepare must run before process, because process reads the kernel
 * that prepare stores.
 */
package com.belvovio.viewer.internal.c.a.i.internal.filters2;

import com.belvovio.viewer.internal.core.graphics.imaging.imagefilters.filteroptions.ConvolutionFilterOptions;
import com.belvovio.viewer.internal.core.graphics.imaging.imagefilters.filteroptions.FilterOptionsBase;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.Argb32Raster;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public abstract class ArgbKernelFilter extends Filter8Base {
    /**
     * Set by prepare. The first index is the horizontal offset and the second the vertical one,
     * both shifted by the radius.
     */
    private double[][] kernel;

    protected ArgbKernelFilter(FilterOptionsBase options) {
        super(options);
    }

    @Override
    public void prepare() {
        this.kernel = createKernel();
        super.prepare();
    }

    protected abstract double[][] createKernel();

    @Override
    protected void process(Argb32Raster source, Argb32Raster target) {
        ConvolutionFilterOptions filterOptions = (ConvolutionFilterOptions) options;
        double[][] localKernel = kernel;
        int kernelLength = localKernel[0].length;
        int h = getSize().getHeight();
        int w = getSize().getWidth();
        // The radius comes from the kernel width: a 3x3 kernel gives 1 and a 5x5 kernel gives 2.
        int rad = (kernelLength - 1) / 2;
        double[][] kern = localKernel;

        // These hold the last channel values read and carry over from pixel to pixel. A neighbour
        // outside the raster reuses them, so until the first read they count as white (255).
        int rBase = 0xFF;
        int gBase = 0xFF;
        int bBase = 0xFF;
        double factor = filterOptions.getFactor();
        int bias = filterOptions.getBias();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double rAcc = 0;
                double gAcc = 0;
                double bAcc = 0;

                int offset = y * w + x;
                for (int ky = -rad; ky <= rad; ky++) {
                    int iy = y + ky;
                    int kyi = ky + rad;
                    for (int kx = -rad; kx <= rad; kx++) {
                        int ix = x + kx;
                        // This is the row-major index of the neighbour. For rows above the top it
                        // goes negative, because ix is already checked against the width.
                        int unsafeIndex = offset + kx + ky * w;
                        double factorK = kern[kx + rad][kyi];
                        // outside pixels reuse the last channel values read
                        if (!(unsafeIndex < 0 || ix < 0 || ix >= w || iy >= h)) {
                            int argb = source.getArgb(unsafeIndex);

                            rBase = (argb >> 16) & 0xFF;
                            gBase = (argb >> 8) & 0xFF;
                            bBase = argb & 0xFF;
                        }

                        rAcc += rBase * factorK;
                        gAcc += gBase * factorK;
                        bAcc += bBase * factorK;
                    }
                }

                // For example, a 3x3 kernel of ones over flat gray 20 sums to 180. With factor 1/9
                // and bias 0 that gives 20 again, and results outside 0..255 are clamped next.
                rAcc = factor * rAcc + bias;
                gAcc = factor * gAcc + bias;
                bAcc = factor * bAcc + bias;

                rAcc = (rAcc > 0xFF) ? 0xFF : ((rAcc < 0) ? 0 : rAcc);
                gAcc = (gAcc > 0xFF) ? 0xFF : ((gAcc < 0) ? 0 : gAcc);
                bAcc = (bAcc > 0xFF) ? 0xFF : ((bAcc < 0) ? 0 : bAcc);
                // Alpha is copied from the source pixel at the same offset.
                target.setArgb(offset, (source.getArgb(offset) & 0xFF000000) |
                                    ((TypeHelper.castToByte(rAcc) & 0xFF) << 16) |
                                    ((TypeHelper.castToByte(gAcc) & 0xFF) << 8) |
                                    (TypeHelper.castToByte(bAcc) & 0xFF));
            }
        }
    }
}
