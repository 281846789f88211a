package com.belvovio.viewer.internal.c.a.a.c.blockstats;

import com.belvovio.viewer.internal.exceptions.IndexOutOfRangeException2;

/**
 Block of image
 */
class Block {
    /**
     Pixels statistics
     */
    private final PixelStatistics[] pixelStats;
    /**
     Component number of the block
     */
    private int size;

    /**
     * size is the length of the statistics array; blSize is kept as the component number returned
     * by getSize.
     */
    public Block(int size, int blSize) {
        pixelStats = new PixelStatistics[size];
        setSize(blSize);
    }

    /**
     Returns component number of the block

     @return int component number
     */
    public final int getSize() {
        return size;
    }

    private void setSize(int value) {
        size = value;
    }

    /**
     Adds a sample value for specific pixel

     @param sample Sample value
     @param pixel  Pixel number in block
     */
    public final void addSample(double sample, int pixel) {
        if (pixel > pixelStats.length) {
            throw new IndexOutOfRangeException2("Pixel number exceeds block size");
        }
        // Statistics are created on a pixel's first sample.
        if (pixelStats[pixel] == null) {
            pixelStats[pixel] = new PixelStatistics(pixel);
        }
        pixelStats[pixel].addValue(sample);
    }

    /**
     Access pixel by number

     @param pixel Pixel number
     @return Pixel Statistics
     */
    public final PixelStatistics getPixel(int pixel) {
        if (pixel > pixelStats.length) {
            throw new IndexOutOfRangeException2("Pixel number exceeds block size");
        }
        // A pixel that has received no sample has no statistics yet.
        if (pixelStats[pixel] == null) {
            throw new IndexOutOfRangeException2("The statistics for pixel is not ready");
        }

        return pixelStats[pixel];
    }

    /**
     Returns lower (row 0) and upper (row 1) bounds for each pixel
     */
    public final int[][] computeBounds(int step, int decExp, int floating) {
        // Every pixel must have received at least one sample, since entries are read here without
        // a null check.
        int[][] result = new int[2][];
        result[0] = new int[pixelStats.length];
        result[1] = new int[pixelStats.length];

        for (int i = 0; i < pixelStats.length; i++) {
            // identity returns step unchanged, so every pixel gets the same lower bound.
            result[0][i] = pixelStats[i].identity(step);
            result[1][i] = pixelStats[i].getBound(decExp, floating);
            // The upper bound is raised to the lower one so each range holds at least one value;
            // lower 5 and upper 3 give 5..5.
            if (result[1][i] < result[0][i]) {
                result[1][i] = result[0][i];
            }
        }

        return result;
    }
}
