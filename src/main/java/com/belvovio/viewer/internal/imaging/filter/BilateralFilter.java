/*
 * Smooths an image by replacing each channel of each pixel with a weighted average of the same
 * channel in its neighbours. Each weight is the product of a spatial term, which falls with
 * distance from the centre, and a range term, which falls with the difference between the
 * neighbour's value and the centre's value. Both terms come from tables built once in the
 * constructor, so processPixels only looks them up; neighbours outside the buffered rows or past
 * the left or right edge are left out.
 */
package com.belvovio.viewer.internal.imaging.filter;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.imaging.core.ps.filters.options.BilateralFilterOptions;
import com.belvovio.viewer.internal.imaging.core.ps.filters.options.FilterOptions;
import com.belvovio.viewer.internal.imaging.core.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.imaging.core.ps.internal.buffer.PixelRegion;
import com.belvovio.viewer.internal.imaging.core.ps.internal.helpers.TypeHelper;

public class BilateralFilter extends BufferedPngFilter {
    private static final int TABLE_SIZE = 256;
    /**
     * Indexed by the horizontal and vertical offsets plus the radius; it has one more row and
     * column than windowSize, so the largest offset, 2 * radius, always fits.
     */
    private final double[][] spatialWeights;
    /**
     * A 256 by 256 table of weights indexed by neighbour value and centre value.
     */
    private final double[][] rangeWeights;
    private final int windowSize;

    public BilateralFilter(FilterOptions opts) {
        super(opts);
        // Only BilateralFilterOptions are accepted; any other option type raises an
        // ArgumentException.
        BilateralFilterOptions nullable = TypeHelper.castTo(options, BilateralFilterOptions.class);
        if (nullable == null) {
            throw new ArgumentException("Error filter options");
        }
        windowSize = nullable.getSize();
        spatialWeights = buildSpatialTable(windowSize, nullable.getSpatialSigma(), nullable.getSpatialFactor());
        rangeWeights = buildRangeTable(nullable.getRangeSigma(), nullable.getRangeFactor());
    }

    @Override
    protected void processPixels(PixelRegion source, PixelRegion target) {
        // The rectangle's width is the row stride in both the source and the target.
        Rectangle2 rect = getRectangle().copy();
        int radius = windowSize / 2;
        // Number of rows available in the source buffer
        int height = source.getLength() / rect.getWidth();
        int height2 = rect.getHeight();
        int width = rect.getWidth();
        double[][] rangeWeights = this.rangeWeights;
        double[][] spatialWeights = this.spatialWeights;
        for (int y = 0; y < height2; y++) {
            for (int x = 0; x < width; x++) {
                int index = (y * width) + x;
                double totalWeightR = 0;
                double totalWeightG = 0;
                double totalWeightB = 0;
                double filteredSumR = 0;
                double filteredSumG = 0;
                double filteredSumB = 0;
                int pixelInt = source.getPixel(index);
                byte pixelR = (byte) (pixelInt >> 16 & 255);
                byte pixelG = (byte) (pixelInt >> 8 & 255);
                byte pixelB = (byte) (pixelInt & 255);
                for (int yw = -radius; yw <= radius; yw++) {
                    for (int xw = -radius; xw <= radius; xw++) {
                        int yw_width = yw * width;
                        int neighborIndex = (index + xw) + yw_width;
                        // A neighbour is skipped when its index is negative, it lies past the
                        // left or right edge, or it lies below the last buffered row.
                        if (neighborIndex >= 0 && xw + x >= 0 && xw + x < width && yw + y < height) {
                            int neighborPixel = source.getPixel(neighborIndex);
                            byte r = (byte) (neighborPixel >> 16 & 255);
                            byte g = (byte) (neighborPixel >> 8 & 255);
                            byte b = (byte) (neighborPixel & 255);
                            // The spatial table is built as [y][x] but read here as [x][y]; its
                            // values depend only on the squared distance, so both orders give the
                            // same weight.
                            double spatialWeight = spatialWeights[xw + radius][yw + radius];
                            // Each byte is masked with 255 before indexing, which turns its signed
                            // value back into 0 to 255.
                            double rangeWeightR = rangeWeights[r & 255][pixelR & 255];
                            double rangeWeightG = rangeWeights[g & 255][pixelG & 255];
                            double rangeWeightB = rangeWeights[b & 255][pixelB & 255];
                            double weightR = spatialWeight * rangeWeightR;
                            double weightG = spatialWeight * rangeWeightG;
                            double weightB = spatialWeight * rangeWeightB;
                            totalWeightR += weightR;
                            totalWeightG += weightG;
                            totalWeightB += weightB;
                            filteredSumR += weightR * (r & 255);
                            filteredSumG += weightG * (g & 255);
                            filteredSumB += weightB * (b & 255);
                        }
                    }


                }

                // If no neighbour contributes, or every weight is 0, a total stays at 0; replacing
                // it with 1 avoids a division by zero, and that channel then becomes 0.
                if (totalWeightR <= 0.0) {
                    totalWeightR = 1.0;
                }
                if (totalWeightG <= 0.0) {
                    totalWeightG = 1.0;
                }
                if (totalWeightB <= 0.0) {
                    totalWeightB = 1.0;
                }

                // Shift binds tighter than &, so pixelInt & 255 << 24 keeps the source alpha; each
                // channel is clamped to a byte and masked before it is shifted into place.
                target.setPixel(index,
                        (int) (pixelInt & 255 << 24 | (TypeHelper.clampToByte(filteredSumR / totalWeightR) & 255) << 16 |
                                (TypeHelper.clampToByte(filteredSumG / totalWeightG) & 255) << 8 |
                                TypeHelper.clampToByte(filteredSumB / totalWeightB) & 255));
            }
        }
    }

    /**
     * Stores the weight exp(-0.5 * (|i - j| / d)^d2) for every pair of channel values. With d = 10
     * and d2 = 2, a difference of 10 gives exp(-0.5), about 0.61, and equal values give 1.
     */
    private static double[][] buildRangeTable(double d, double d2) {
        double[][] dArr = new double[TABLE_SIZE][TABLE_SIZE];
        for (int i = 0; i < TABLE_SIZE; i++) {
            for (int j = 0; j < TABLE_SIZE; j++) {
                dArr[i][j] = MathUtils.exp(-0.5d * MathUtils.pow(MathUtils.abs(i - j) / d, d2));
            }
        }
        return dArr;
    }

    /**
     * Stores the weight exp(-0.5 * (sqrt(dist2 / spatialSigma))^spatialFactor), where dist2 is the
     * squared distance from the table centre at kernelSize >> 1, so the centre entry is 1. For
     * kernelSize 5, the table is 6 by 6 and its centre is at index 2.
     */
    private static double[][] buildSpatialTable(int kernelSize, double spatialSigma, double spatialFactor) {
        int halfKernel = kernelSize >> 1;
        double[][] table = new double[kernelSize + 1][kernelSize + 1];
        for (int y = 0; y < kernelSize + 1; y++) {
            int yy = (y - halfKernel) * (y - halfKernel);
            for (int x = 0; x < kernelSize + 1; x++) {
                table[y][x] = MathUtils.exp(-0.5 * MathUtils
                        .pow(MathUtils.sqrt(((x - halfKernel) * (x - halfKernel) + yy) / spatialSigma), spatialFactor));
            }
        }
        return table;
    }
}
