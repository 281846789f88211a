/*
 * Smooths an image while keeping edges by averaging each pixel's neighbours with weights that fall
 * off both with distance and with difference in channel value. The constructor reads depth, scale,
 * power, angle and ratio from CurveSettings and precomputes two lookup tables, so processPixels
 * only does table reads per neighbour. processPixels reads from srcPixels and writes to
 * destPixels, so already filtered pixels never feed into their neighbours' averages. Red, green
 * and blue are weighted separately, and alpha is copied from the centre pixel.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.PixelSink;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.pdf.internal.drawing3.Rectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.options.CurveSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.options.Settings;

public class BilateralFilter extends TiledFilter {
    /**
     * Side of the range table, with one row and one column per 8-bit channel value.
     */
    private static final int windowSize = 256;

    /**
     * Distance weights indexed by column offset and row offset plus the window radius, with depth
     * + 1 entries per side.
     */
    private final double[][] spatialKernel;
    /**
     * Weights for each pair of channel values, 256 by 256.
     */
    private final double[][] rangeKernel;
    /**
     * Window depth from the settings; its half, rounded down, is the radius used by processPixels.
     */
    private final int windowSize2;

    public BilateralFilter(Settings filterOptions) {
        super(filterOptions);

        // Any settings object that is not a CurveSettings is rejected before either table is
        // built.
        CurveSettings bilateralFilterOptions = TypeHelper.as(this.filterOptions, CurveSettings.class);
        if (bilateralFilterOptions == null) {
            throw new ArgumentException("Error filter options");
        }
        this.windowSize2 = bilateralFilterOptions.getDepth();
        this.spatialKernel = createSpatialKernel(this.windowSize2, bilateralFilterOptions.getScale(), bilateralFilterOptions.getPower());
        this.rangeKernel = createRangeKernel(bilateralFilterOptions.getAngle(), bilateralFilterOptions.getRatio());
    }

    @Override
    protected void processPixels(PixelSink srcPixels, PixelSink destPixels) {
        Rectangle rectangle = getRectangle().Clone();

        int windowRadius = this.windowSize2 / 2;

        // Buffer length divided by the rectangle width, which is the number of rows the source
        // holds; neighbours at or beyond that row are skipped.
        int imageWidth = srcPixels.getLength() / rectangle.getWidth();
        int maxRow = rectangle.getHeight();
        int maxCol = rectangle.getWidth();
        double[][] rangeKernel = this.rangeKernel;
        double[][] spatialKernel = this.spatialKernel;

        for (int row = 0; row < maxRow; row++) {
            for (int col = 0; col < maxCol; col++) {
                int centerElementIdx = row * maxCol + col;

                double totalWeightR = 0.0;
                double totalWeightG = 0.0;
                double totalWeightB = 0.0;

                double totalR = 0.0;
                double totalG = 0.0;
                double totalB = 0.0;

                // Channels are unpacked through byte casts and then masked with 0xff, so they
                // index the range table as 0 to 255.
                int centralColor = srcPixels.get(centerElementIdx);
                byte cR = ((byte) ((centralColor >> 16) & 0xff));
                byte cG = ((byte) ((centralColor >> 8) & 0xff));
                byte cB = ((byte) (centralColor & 0xff));

                for (int boxRow = -windowRadius; boxRow <= windowRadius; boxRow++) {
                    int curBoxIdx = boxRow * maxCol;

                    for (int boxCol = -windowRadius; boxCol <= windowRadius; boxCol++) {
                        int curBoxElementIdx = centerElementIdx + boxCol + curBoxIdx;

                        // Neighbours at a negative index, past the left or right edge, or past the
                        // last row are skipped rather than clamped.
                        if (curBoxElementIdx < 0 || col + boxCol < 0 || col + boxCol >= maxCol || row + boxRow >= imageWidth) continue;
                        int color = srcPixels.get(curBoxElementIdx);

                        byte v = (byte) ((color >> 16) & 0xff);
                        byte v1 = (byte) ((color >> 8) & 0xff);
                        byte b = (byte) (color & 0xff);

                        // Each channel's weight is the shared distance weight times how close that
                        // neighbour's channel is to the same channel of the centre pixel, so an
                        // edge in one channel does not blur the others.
                        double spatialValue = spatialKernel[boxCol + windowRadius][boxRow + windowRadius];
                        double wR = spatialValue * rangeKernel[v & 0xff][cR & 0xff];
                        double wG = spatialValue * rangeKernel[v1 & 0xff][cG & 0xff];
                        double wB = spatialValue * rangeKernel[b & 0xff][cB & 0xff];

                        totalWeightR += wR;
                        totalWeightG += wG;
                        totalWeightB += wB;

                        totalR += wR * (v & 0xff);
                        totalG += wG * (v1 & 0xff);
                        totalB += wB * (b & 0xff);
                    }
                }

                // A zero total would divide by zero; replacing it with 1 keeps the result finite.
                if (totalWeightR <= 0.0) totalWeightR = 1;
                if (totalWeightG <= 0.0) totalWeightG = 1;
                if (totalWeightB <= 0.0) totalWeightB = 1;

                destPixels.set(centerElementIdx,
                        (centralColor & ~0xffffff) |
                                ((TypeHelper.clampToInt((totalR / totalWeightR)) & 0xff) << 16) |
                                ((TypeHelper.clampToInt((totalG / totalWeightG)) & 0xff) << 8) |
                                (TypeHelper.clampToInt((totalB / totalWeightB)) & 0xff)
                );
            }
        }
    }

    /**
     * Each weight is exp(-0.5 * (|i - j| / sigma)^rangeFactor). Equal values always get weight 1,
     * and a larger sigma lets values that are further apart count more.
     */
    private static double[][] createRangeKernel(double sigma, double rangeFactor) {
        double[][] rangeKernel = new double[windowSize][windowSize];
        for (int i = 0; i < windowSize; i++) {
            for (int j = 0; j < windowSize; j++) {
                rangeKernel[i][j] = MathUtils.exp(-0.5 * MathUtils.pow(MathUtils.abs(i - j) / sigma, rangeFactor));
            }
        }
        return rangeKernel;
    }

    private static double[][] createSpatialKernel(int depth, double sigma, double spatialFactor) {
        // mid is the centre index. For depth 4, offsets run from -2 to 2 across 5 entries; for
        // depth 5, the 6 entries span -2 to 3.
        int mid = depth >> 1;
        double[][] spatialKernel = new double[depth + 1][depth + 1];
        for (int i = 0; i < depth + 1; i++) {
            int temp = i - mid;
            temp *= temp;
            for (int j = 0; j < depth + 1; j++) {
                int temp1 = j - mid;
                temp1 *= temp1;
                temp1 += temp;
                // temp1 is the squared distance from the centre, divided by sigma before the
                // square root, so sigma scales the squared distance rather than the distance
                // itself.
                spatialKernel[i][j] = MathUtils.exp(-0.5 * MathUtils.pow(MathUtils.sqrt(temp1 / sigma), spatialFactor));
            }
        }
        return spatialKernel;
    }
}
