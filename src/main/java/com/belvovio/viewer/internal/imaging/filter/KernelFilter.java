/*
 * Spatial convolution base: subclasses supply a square weight table and processPixels applies it
 * over the filter bounds. prepare must run first, since it creates the table processPixels reads.
 * Each output pixel is the weighted sum of its neighbours' red, green and blue channels, scaled by
 * the option factor, shifted by the bias, clamped to 0..255 and joined with the source pixel's own
 * alpha.
 */
package com.belvovio.viewer.internal.imaging.filter;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.imagefilters.options.ConvolutionFilterOptions;
import com.belvovio.viewer.internal.c.a.ps.imagefilters.options.FilterOptions;
import com.belvovio.viewer.internal.c.a.ps.internal.buffer.PairOperands;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

public abstract class KernelFilter extends BufferedPngFilter {
    /**
     * Weight table from createKernel, indexed [row][column]; a side of 2k+1 gives half-width k.
     */
    private double[][] kernel3;

    protected KernelFilter(FilterOptions options) {
        super(options);
    }

    @Override
    protected void prepare() {
        this.kernel3 = this.createKernel();
        super.prepare();
    }

    protected abstract double[][] createKernel();

    @Override
    protected void processPixels(PairOperands source, PairOperands target) {
        final Rectangle2 processed = this.getBounds().copy();
        ConvolutionFilterOptions options = (ConvolutionFilterOptions) this.options;
        final double factor = options.getFactor();
        final double disp = options.getBias();
        // Number of whole rows held in source: 1000 values at width 100 give 10 rows, and taps in
        // rows at or past that are skipped.
        final int y0 = source.getLength() / processed.getWidth();
        // Half-width of the kernel: a 5-wide kernel gives 2, so taps run from -2 to +2 in each
        // direction.
        final int kernelSize = (this.kernel3[0].length - 1) / 2;
        final int height = this.getBounds().getHeight();
        final int width = this.getBounds().getWidth();

        double[][] m = (this.kernel3);
        double r_s, g_s, b_s;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                g_s = b_s = r_s = 0;
                // Row-major index of the current pixel, used to read its alpha and to write the
                // result.
                int rgb = y * width + x;
                for (int yk = -kernelSize; yk <= kernelSize; yk++) {
                    int yk_i = yk + kernelSize;
                    for (int xk = -kernelSize; xk <= kernelSize; xk++) {
                        // Neighbour index is the centre index plus the column offset plus the row
                        // offset times width; a negative value means a row above the first.
                        int i = rgb + xk + (yk * width);
                        // Taps beyond the left or right edge or the held rows are skipped, not
                        // clamped, so pixels near those edges sum fewer weights.
                        if ((i >= 0) && (x + xk) >= 0 && (x + xk) < width && ((y + yk) < y0)) {
                            double mxy = m[yk_i][xk + kernelSize];
                            int r_c = source.get(i);
                            r_s += mxy * ((r_c >> 16) & 0xff);
                            g_s += mxy * ((r_c >> 8) & 0xff);
                            b_s += (mxy * (r_c & 0xff));
                        }
                    }
                }

                // Example: a weighted sum of 300 with factor 1 and bias 0 clamps to 255, and any
                // negative result clamps to 0.
                r_s = factor * r_s + disp;
                g_s = factor * g_s + disp;
                b_s = factor * b_s + disp;
                r_s = r_s > 255 ? 255 : r_s < 0 ? 0 : r_s;
                g_s = g_s > 255 ? 255 : g_s < 0 ? 0 : g_s;
                b_s = b_s > 255 ? 255 : b_s < 0 ? 0 : b_s;
                // Alpha is copied from the source pixel; only the colour channels are filtered.
                int a = source.get(rgb) & 0xFF000000;

                target.set(
                        rgb,
                        a |
                                ((TypeHelper.toByte(r_s) & 0xff) << 16) |
                                ((TypeHelper.toByte(g_s) & 0xff) << 8) |
                                (TypeHelper.toByte(b_s) & 0xff));
            }
        }
    }
}
