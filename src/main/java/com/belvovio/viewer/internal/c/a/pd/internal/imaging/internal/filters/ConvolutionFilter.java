/*
 * Applies a square kernel, supplied by a subclass, to the RGB channels of a tile. Each result is
 * then scaled, offset and clamped using ColorBlend settings, and the source alpha is kept.
 * initialize must run before processPixels, because it builds the kernel that processPixels reads.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.IntCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.options.ColorBlend;
import com.belvovio.viewer.internal.c.a.pd.internal.options.Settings;

/**
 * Represents base convolution filter. Uses custom kernel function.
 */
public abstract class ConvolutionFilter extends TiledFilter {

    private double[][] kernel2;

    protected ConvolutionFilter(Settings settings) {
        super(settings);
    }

    /**
     * Initializes filter.
     */
    @Override
    public void initialize() {
        // The kernel is stored before super.initialize() runs, so it is already set during the
        // base setup.
        kernel2 = createKernel();
        super.initialize();
    }

    protected abstract double[][] createKernel();

    @Override
    protected void processPixels(IntCollection source, IntCollection destination) {
        Rectangle2 rect = getBounds().Clone();
        // The settings must be a ColorBlend; any other type fails this cast.
        ColorBlend colorBlend = (ColorBlend) settings;
        // This is the number of rows actually present in source. It can exceed the bounds height,
        // which lets the kernel read rows below the tile.
        int sourceBufferHeight = source.getLength() / rect.getWidth();
        // Kernel half-width: 1 for a 3x3 kernel, 2 for 5x5.
        int center = (kernel2[0].length - 1) / 2;
        int height = getBounds().getHeight();
        int width = getBounds().getWidth();
        double[][] kernel = kernel2;

        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                double b = 0,
                        g = 0,
                        r = 0;
                int row_index = row * width + col;
                for (int i = -center; i <= center; i++) {
                    int ii = i + center;
                    for (int j = -center; j <= center; j++) {
                        int temp_index = row_index + j + i * width;
                        // Neighbors above the buffer, past the left or right edge, or below the
                        // source rows are skipped and not replaced. Edge pixels therefore get a
                        // smaller weight total: a 3x3 kernel of 1/9 over uniform gray 90 gives 90
                        // inside but 40 at a corner, where only four taps fall in range.
                        if (temp_index >= 0 &&
                                col + j >= 0 &&
                                col + j < width &&
                                row + i < sourceBufferHeight) {
                            double kernelElement = kernel[ii][j + center];
                            int argb = source.get(temp_index);
                            r += ((argb >> 16) & 0xFF) * kernelElement;
                            g += ((argb >> 8) & 0xFF) * kernelElement;
                            b += (argb & 0xFF) * kernelElement;
                        }
                    }
                }

                double red = colorBlend.getScale() * r + colorBlend.getOffset();
                double green = colorBlend.getScale() * g + colorBlend.getOffset();
                double blue = colorBlend.getScale() * b + colorBlend.getOffset();
                // clamp every channel to 0..255
                double clampedRed = red > 255.0 ? 255.0 : red < 0.0 ? 0.0 : red;
                double clampedGreen = green > 255.0 ? 255.0 : green < 0.0 ? 0.0 : green;
                double clampedBlue = blue > 255.0 ? 255.0 : blue < 0.0 ? 0.0 : blue;

                // Alpha is copied from the source pixel. Each clamped channel passes through
                // asByteValue and is masked to 0..255 before packing.
                destination.set(row_index, source.get(row_index) & 0xFF_000_000
                        | (TypeHelper.asByteValue(clampedRed) & 0xFF) << 16
                        | (TypeHelper.asByteValue(clampedGreen) & 0xFF) << 8
                        | TypeHelper.asByteValue(clampedBlue) & 0xFF);
            }
        }
    }
}
