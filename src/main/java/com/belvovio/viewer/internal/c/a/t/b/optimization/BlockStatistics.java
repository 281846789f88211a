/*
 * Holds per-coefficient statistics for one component in a block-sized array, whose entries are
 * created lazily by addValue and read back by getPixel. getBounds turns each entry's bucket range
 * into a start and end step, the per-pixel search range that the rate, distortion and trellis
 * stages use.
 */
package com.belvovio.viewer.internal.c.a.t.b.optimization;

import com.belvovio.viewer.internal.components.imaging.engine.system.IndexOutOfRangeException2;

/**
 * Statistics for one block of componetns
 */
class BlockStatistics {
    private final PixelStatistics[] pixels;
    private int index;

    /**
     * The index is the component number, which the table builder later uses to label the finished
     * table.
     */
    public BlockStatistics(int blockSize, int i) {
        pixels = new PixelStatistics[blockSize];

        setIndex(i);
    }

    public final int getIndex() {
        return index;
    }

    private void setIndex(int value) {
        index = value;
    }

    public final void addValue(double dVal, int i) {
        if (i > pixels.length) {
            throw new IndexOutOfRangeException2("Pixel number exceeds block size");
        }

        if (pixels[i] == null) {
            pixels[i] = new PixelStatistics(i);
        }

        pixels[i].addValue(dVal);
    }

    public final PixelStatistics getPixel(int i) {
        if (i > pixels.length) {
            throw new IndexOutOfRangeException2("Pixel number exceeds block size");
        }

        if (pixels[i] == null) {
            throw new IndexOutOfRangeException2("The statistics for pixel is not ready");
        }

        return pixels[i];
    }

    /**
     * Row 0 holds each pixel's first step (the origin as given) and row 1 its last step from
     * clampRate, raised to the start so the range is never empty; e.g. origin 1 and a clamped end
     * of 0 give [1,1].
     */
    public final int[][] getBounds(int origin, int rows, int index) {
        int[][] position = new int[2][];
        position[0] = new int[pixels.length];
        position[1] = new int[pixels.length];

        for (int i = 0; i < pixels.length; i++) {
            position[0][i] = pixels[i].getStartIndex(origin);
            position[1][i] = pixels[i].clampRate(rows, index);

            if (position[1][i] < position[0][i]) {
                position[1][i] = position[0][i];
            }
        }

        return position;
    }
}
