/*
 * Gathers a Histogram for each pixel slot of a block and derives per-pixel index bounds from them.
 * addSample creates a slot's Histogram on first use and feeds values into it, getStatistics
 * returns a slot once it holds data, and computeBounds walks every slot to build a lower row and
 * an upper row.
 */
package com.belvovio.viewer.internal.imaging.engine.core.codec.quantization;

import com.belvovio.viewer.internal.engine.platform.graphics.errors.BigNumber;

class BlockStatistics {
    /**
     * One slot per pixel; the length fixed in the constructor bounds every pixel index.
     */
    private final Histogram[] pixelStats;
    private int size;


    public BlockStatistics(int pixelCount, int size) {
        pixelStats = new Histogram[pixelCount];
        setSize(size);
    }

    public final int getSize() {
        return this.size;
    }

    private void setSize(int value) {
        this.size = value;
    }

    public final void addSample(double value, int pixel) {
        // An index equal to or above the slot count is rejected with BigNumber.
        if (pixel >= pixelStats.length) {
            throw new BigNumber("Pixel number exceeds block size");
        }
        if (pixelStats[pixel] == null) {
            // The first sample for a pixel creates its Histogram, which is given the pixel number.
            pixelStats[pixel] = new Histogram(pixel);
        }
        pixelStats[pixel].addValue(value);
    }

    public final Histogram getStatistics(int pixel) {
        if (pixel >= pixelStats.length) {
            throw new BigNumber("Pixel number exceeds block size");
        }
        if (pixelStats[pixel] == null) {
            // A slot that never received a sample has no Histogram, so reading it is an error
            // rather than returning empty statistics.
            throw new BigNumber("The statistics for pixel is not ready");
        }

        return pixelStats[pixel];
    }

    public final int[][] computeBounds(int pixel, int idx1, int idx2) {
        // Row 0 holds each slot's identity(pixel) result and row 1 its clampIndex(idx1, idx2)
        // result, with one column per slot. Every slot must already hold a Histogram, since each
        // is dereferenced without a check.
        int[][] result = new int[][]{new int[pixelStats.length], new int[pixelStats.length]};

        for (int i = 0; i < pixelStats.length; i++) {
            result[0][i] = pixelStats[i].identity(pixel);
            result[1][i] = pixelStats[i].clampIndex(idx1, idx2);

            // The upper bound never falls below the lower bound.
            if (result[1][i] < result[0][i]) {
                // For example, a lower bound of 5 and a clamped value of 3 yield the pair (5, 5).
                result[1][i] = result[0][i];
            }
        }

        return result;
    }
}
