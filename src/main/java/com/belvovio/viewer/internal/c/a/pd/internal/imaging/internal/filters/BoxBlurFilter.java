/*
 * Fills each destination pixel of a tile from running four-channel window sums. processPixels runs
 * three steps in order. computeBlockSums builds per-column and per-row sums and wraps them in a
 * RowWindowIterator and a BitmapFile. averageBlock totals the top-left block. writeBlockRows
 * starts from that total, lets the two helpers move the window down and across, and packs the
 * scaled sums into pixels.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.IntCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.options.GradientStopComparator;

public class BoxBlurFilter extends TiledFilter {

    private final int blockWidth;
    private final int blockHeight;

    /**
     * Fixed-point scale: each channel sum is multiplied by multiplier and shifted right by shift.
     * For a 3x3 window, multiplier 7282 with shift 16 turns a sum of 900 into 100.
     */
    private final int multiplier;
    private final int shift;

    public BoxBlurFilter(int blockWidth, int blockHeight, int multiplier, int shift) {
        super(new GradientStopComparator());
        this.blockWidth = blockWidth;
        this.blockHeight = blockHeight;
        this.multiplier = multiplier;
        this.shift = shift;
    }

    @Override
    protected void processPixels(IntCollection source, IntCollection destination) {
        Rectangle2 bounds = getBounds();
        // One-element arrays act as out-parameters, so computeBlockSums can hand back both helper
        // objects along with the block size it returns.
        RowWindowIterator rowWindow[] = {null};
        BitmapFile bitmapFile[] = {null};
        Size2 blocksToProcess = computeBlockSums(source, bounds, rowWindow, bitmapFile);
        int[] result = averageBlock(source, bounds, blocksToProcess);
        writeBlockRows(destination, source, bounds, rowWindow[0], bitmapFile[0], result);
    }

    private Size2 computeBlockSums(IntCollection source, Rectangle2 bounds, RowWindowIterator[] rowWindow,
                                   BitmapFile[] bitmapFile) {
        // four channel sums per column and per row
        int[] buckets = new int[bounds.getWidth() << 2];
        int[] columns = new int[bounds.getHeight() << 2];
        // The block is clipped to the bounds: with blockHeight 5 and a 3-row tile, countBottom is
        // 3.
        int countBottom = Math.min(this.blockHeight, bounds.getHeight());
        int countRight = Math.min(this.blockWidth, bounds.getWidth());
        int width = bounds.getWidth();
        // In the first countBottom rows, each pixel adds its four 8-bit channels, highest byte
        // first, to its column's slot in buckets. Pixels left of countRight also add to the row's
        // slot in columns.
        for (int y = 0; y < countBottom; y++) {
            int ix = y * width;
            for (int x = 0; x < width; x++) {
                int p = source.get(x + ix);
                int index = x << 2;
                buckets[index++] += (p >> 24) & 0xFF;
                buckets[index++] += (p >> 16) & 0xFF;
                buckets[index++] += (p >> 8) & 0xFF;
                buckets[index] += p & 0xFF;
                if (x < countRight) {
                    index = y << 2;
                    columns[index++] += (p >> 24) & 0xFF;
                    columns[index++] += (p >> 16) & 0xFF;
                    columns[index++] += (p >> 8) & 0xFF;
                    columns[index] += p & 0xFF;
                }
            }
        }

        // Rows below the first block feed only the per-row sums, over the same leftmost countRight
        // pixels.
        for (int y = countBottom; y < bounds.getHeight(); y++) {
            int ix = y * width;
            for (int x = 0; x < countRight; x++) {
                int p = source.get(x + ix);
                int index = y << 2;
                columns[index++] += (p >> 24) & 0xFF;
                columns[index++] += (p >> 16) & 0xFF;
                columns[index++] += (p >> 8) & 0xFF;
                columns[index] += p & 0xFF;
            }
        }

        rowWindow[0] = new RowWindowIterator(buckets, bounds, source, this.blockHeight);
        bitmapFile[0] = new BitmapFile(columns);

        return new Size2(countRight, countBottom);
    }

    /**
     * Returns the raw four-channel totals over the clipped top-left block, with no division;
     * scaling comes later through multiplier and shift.
     */
    private static int[] averageBlock(IntCollection source, Rectangle2 bounds, Size2 blksToProcess) {
        int[] filter = new int[4];
        int width = bounds.getWidth();
        int countRight = blksToProcess.getWidth();
        int countBottom = blksToProcess.getHeight();
        for (int y = 0; y < countBottom; y++) {
            int ix = y * width;
            for (int x = 0; x < countRight; x++) {
                int p = source.get(x + ix);
                int index = 0;
                filter[index++] += (p >> 24) & 0xFF;
                filter[index++] += (p >> 16) & 0xFF;
                filter[index++] += (p >> 8) & 0xFF;
                filter[index] += p & 0xFF;
            }
        }

        return filter;
    }

    private void writeBlockRows(IntCollection destination, IntCollection source, Rectangle2 bounds,
                                RowWindowIterator rowWindow, BitmapFile bitmapFile, int[] filter) {
        int filterWindow[] = new int[4];
        int maxY = bounds.getHeight(),
                maxX = bounds.getWidth();
        for (int y = 0; y < maxY; y++) {
            // The vertical window moves only while y + blockHeight stays below maxY - 1. With
            // blockHeight 3 and 10 rows, y runs 1 to 5, and other rows reuse the previous sum.
            if (y > 0 && (y + this.blockHeight) < (maxY - 1)) {
                int[][] holder = {filter};
                bitmapFile.accumulateRows(y - 1, (y - 1) + this.blockHeight, holder);
                filter = holder[0];
            }

            int row = y * maxX;

            // Each row's horizontal pass starts from that row's sum in filter.
            System.arraycopy(filter, 0, filterWindow, 0, filter.length);

            for (int x = 0; x < maxX; x++) {
                if (x > 0 && (x + this.blockWidth) < (maxX - 1)) {
                    int[][] holder = {filterWindow};
                    rowWindow.accumulateCounts(x - 1, (x - 1) + this.blockWidth, holder);
                    filterWindow = holder[0];
                }

                // A shift of 0 or less copies the source pixel unchanged.
                if (this.shift > 0) {
                    int c = (filterWindow[0] * this.multiplier >> shift << 24) |
                            (filterWindow[1] * this.multiplier >> shift << 16) |
                            (filterWindow[2] * this.multiplier >> shift << 8) |
                            (filterWindow[3] * this.multiplier >> shift);

                    destination.set(x + row, c);
                } else {
                    destination.set(x + row, source.get(x + y * maxX));
                }
            }

            // Advances the column-sum iterator once per row, after the row is written.
            rowWindow.processNextRow();
        }
    }
}
