/*
 * Convolves the RGB channels of a 64-bit raster with 16 bits per channel, using a square kernel
 * from the subclass. It then scales by the options' factor, adds their bias and clamps each
 * channel to 0..65535, keeping the top 16 alpha bits. prepare must run before process, since
 * process reads the stored kernel.
 */
package com.belvovio.viewer.internal.c.a.i.internal.filters2;

import com.belvovio.viewer.internal.core.graphics.imaging.imagefilters.filteroptions.ConvolutionFilterOptions;
import com.belvovio.viewer.internal.core.graphics.imaging.imagefilters.filteroptions.FilterOptionsBase;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.Argb64Raster;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public abstract class Rgba16KernelFilter extends Filter16Base {
    /**
     * Set by prepare. The first index is the horizontal offset and the second the vertical one,
     * both shifted by the radius.
     */
    private double[][] kernel;

    protected Rgba16KernelFilter(FilterOptionsBase options) {
        super(options);
    }

    @Override
    public void prepare() {
        this.kernel = createKernel();
        super.prepare();
    }

    protected abstract double[][] createKernel();

    @Override
    protected void process(Argb64Raster source, Argb64Raster target) {
        ConvolutionFilterOptions filterOptions = (ConvolutionFilterOptions) options;
        double[][] localKernel = kernel;
        int kernelLength = localKernel[0].length;
        int h = getSize().getHeight();
        int w = getSize().getWidth();
        // The radius comes from the kernel width: 3 gives 1 and 5 gives 2.
        int rad = (kernelLength - 1) / 2;
        double[][] kern = localKernel;

        // These are the last channel values read, kept across pixels. Neighbours outside the
        // raster reuse them, so before any read they count as full white (65535).
        long rBase = 0xFFFF;
        long gBase = 0xFFFF;
        long bBase = 0xFFFF;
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
                        // For rows above the top this index goes negative, which the check below
                        // catches, because ix is tested separately.
                        int unsafeIndex = offset + kx + ky * w;
                        double factorK = kern[kx + rad][kyi];
                        // outside pixels reuse the last channel values read
                        if (!(unsafeIndex < 0 || ix < 0 || ix >= w || iy >= h)) {
                            long argb = source.getArgb(unsafeIndex);

                            // Red sits in bits 32 to 47, green in bits 16 to 31 and blue in bits 0
                            // to 15.
                            rBase = argb >> 32 & 0xFFFF;
                            gBase = argb >> 16 & 0xFFFF;
                            bBase = argb & 0xFFFF;
                        }

                        rAcc += rBase * factorK;
                        gAcc += gBase * factorK;
                        bAcc += bBase * factorK;
                    }
                }

                // For example, a 3x3 kernel of ones over flat 1000 sums to 9000. Factor 1/9 and
                // bias 0 return 1000, and values above 65535 or below 0 are clamped next.
                rAcc = factor * rAcc + bias;
                gAcc = factor * gAcc + bias;
                bAcc = factor * bAcc + bias;

                rAcc = (rAcc > 0xFFFF) ? 0xFFFF : ((rAcc < 0) ? 0 : rAcc);
                gAcc = (gAcc > 0xFFFF) ? 0xFFFF : ((gAcc < 0) ? 0 : gAcc);
                bAcc = (bAcc > 0xFFFF) ? 0xFFFF : ((bAcc < 0) ? 0 : bAcc);

                // Shifting right by 48 and back clears the colour bits and leaves the source alpha
                // in the top 16 bits.
                target.setArgb(offset, (source.getArgb(offset) >> 48 << 48) |
                                    (TypeHelper.castToLong(rAcc) << 32) |
                                    (TypeHelper.castToLong(gAcc) << 16) |
                                    (TypeHelper.castToLong(bAcc)));
            }
        }
    }
}
