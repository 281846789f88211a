package com.belvovio.viewer.internal.c.a.cd.g.blur;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.IntBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.formats.DefaultPixelFormat;

/**
 * Box blur built on running sums. Column totals cover radiusY rows and row totals cover radiusX
 * columns. Each total is scaled by multiplier / 2^shift, e.g. multiplier 7282 with shift 16 is
 * about 1/9.
 */
public class BoxBlurFilter extends CachedKernelFilter {

    private final int radiusX;
    private final int radiusY;
    private final int multiplier;
    private final int shift;

    public BoxBlurFilter(int radiusX, int radiusY, int multiplier, int shift) {
        super(new DefaultPixelFormat());

        this.radiusX = radiusX;
        this.radiusY = radiusY;
        this.multiplier = multiplier;
        this.shift = shift;
    }

    @Override
    protected void filter(IntBuffer source, IntBuffer target) {
        // Box blur - generic to any size rectangular box

        // Working vars
        SlidingWindow nonLastWindow = null;
        SumTable nonLastColumns = null;

        Rectangle2 bounds = getBounds();
        // One-element arrays act as out parameters, so accumulateBlock can hand back both objects.
        SlidingWindow[] windows = new SlidingWindow[]{nonLastWindow};
        SumTable[] columns = new SumTable[]{nonLastColumns};
        Size2 blockBounds = accumulateBlock(source, bounds, windows, columns);

        applyWindow(target, source, bounds, windows[0], columns[0], sumWindow(source, bounds, blockBounds));
    }

    private Size2 accumulateBlock(IntBuffer source, Rectangle2 bounds, SlidingWindow[] protector,
                                  SumTable[] columns) {

        // Four ints per column or per row, one for each byte of the pixel.
        int[] protectedWindow = new int[bounds.getWidth() << 2];    // width, rgba
        int[] columnSums = new int[bounds.getHeight() << 2];  // height, rgba


        // Accumulate the values in the top block - these values get accumulated
        // in the window and the column sums
        final int blockHeight = Math.min(radiusY, bounds.getHeight());
        // Clamping to the bounds keeps radii larger than the image from reading past its edges.
        final int blockWidth = Math.min(radiusX, bounds.getWidth());

        final int width = bounds.getWidth();
        for (int row = 0; row < blockHeight; row++) {
            int rStart = row * width;
            for (int col = 0; col < width; col++) {
                // Get the pixel data
                int rgba = source.get(col + rStart);  // sample = rgba

                // Accumulate the color totals for this pixel
                // Cast bytes to unsigned
                protectedWindow[(col << 2)] += (byte) ((rgba >> 24) & 0xFF) & 0xFF;
                protectedWindow[1 + (col << 2)] += (byte) ((rgba >> 16) & 0xFF) & 0xFF;
                protectedWindow[2 + (col << 2)] += (byte) ((rgba >> 8) & 0xFF) & 0xFF;
                protectedWindow[3 + (col << 2)] += (byte) ((rgba) & 0xFF) & 0xFF;

                // Row totals include only the first blockWidth columns.
                if (col < blockWidth) {
                    // Accumulate this pixel for the column sums
                    columnSums[(row << 2) + 0] += (byte) ((rgba >> 24) & 0xFF) & 0xFF;
                    columnSums[(row << 2) + 1] += (byte) ((rgba >> 16) & 0xFF) & 0xFF;
                    columnSums[(row << 2) + 2] += (byte) ((rgba >> 8) & 0xFF) & 0xFF;
                    columnSums[(row << 2) + 3] += (byte) ((rgba) & 0xFF) & 0xFF;
                }
            }
        }

        // Accumulate the values in the remaining rows
        int belowBlockHeight = bounds.getHeight();

        // Rows below the top block feed only the row totals. protectedWindow therefore holds each
        // column's total over the first blockHeight rows.
        for (int row = blockHeight; row < belowBlockHeight; row++) {
            int rStart = row * width;
            for (int col = 0; col < blockWidth; col++) {
                // Get the pixel data
                int rgba = source.get(col + rStart); // index = (y * rowWidth) + x

                columnSums[(row << 2) + 0] += (byte) ((rgba >> 24) & 0xFF) & 0xFF;
                columnSums[(row << 2) + 1] += (byte) ((rgba >> 16) & 0xFF) & 0xFF;
                columnSums[(row << 2) + 2] += (byte) ((rgba >> 8) & 0xFF) & 0xFF;
                columnSums[(row << 2) + 3] += (byte) ((rgba) & 0xFF) & 0xFF;
            }
        }

        // The window starts at row 0. advanceRow later brings in the row radiusY lines below.
        protector[0] = new SlidingWindow(protectedWindow, bounds, source, radiusY);
        columns[0] = new SumTable(columnSums);

        return new Size2(blockWidth, blockHeight);
    }

    /// <summary>
    /// Get the column data from the source for the sum region
    /// </summary>
    /// <param name="source">The source data</param>
    /// <param name="blockBounds">The allocated block bounds.</param>
    /// <returns>The column sums within the sum region.</returns>
    private int[] sumWindow(IntBuffer source, Rectangle2 bounds, Size2 blockBounds) {

        // Per-byte totals of the top-left blockWidth x blockHeight block. These seed the running
        // sum for pixel (0,0).
        int sumColumns[] = new int[4];

        final int rowWidth = bounds.getWidth();
        for (int y = 0, yEnd = blockBounds.getHeight(); y < yEnd; y++) {
            int rStart = y * rowWidth;
            for (int x = 0, xEnd = blockBounds.getWidth(); x < xEnd; x++) {
                // Get the pixel data and add to the total
                int index = x + rStart;

                int rgba = source.get(index);

                // Perform cheap conversion of bytes to unsigned
                sumColumns[0] += (byte) ((rgba >> 24) & 0xFF) & 0xFF;
                sumColumns[1] += (byte) ((rgba >> 16) & 0xFF) & 0xFF;
                sumColumns[2] += (byte) ((rgba >> 8) & 0xFF) & 0xFF;
                sumColumns[3] += (byte) ((rgba) & 0xFF) & 0xFF;
            }
        }
        return sumColumns;
    }

    private void applyWindow(IntBuffer target, IntBuffer srcData, Rectangle2 bounds, SlidingWindow nonLastWindow,
                             SumTable nonLastColumns, int[] sumWindow) {
        int[] rgbaBuffer = new int[4];
        int windowHeight = bounds.getHeight();
        final int windowWidth = bounds.getWidth();

        for (int y = 0; y < windowHeight; y++) {
            if (y > 0) {
                // The running sums are only updated while y + radiusY <= height. Nearer the
                // bottom edge, the last sums are reused.
                if (y + radiusY <= windowHeight) {
                    // Add the row values that are not in the last window.
                    nonLastColumns.addRange(y - 1, (y - 1) + radiusY, new int[][]{sumWindow});
                }
            }

            int rStart = y * windowWidth;
            // Copy the column data to avoid overwriting it
            System.arraycopy(sumWindow, 0, rgbaBuffer, 0, sumWindow.length);

            for (int x = 0; x < windowWidth; x++) {

                if (x > 0) {
                    // Same edge rule horizontally: near the right edge the running sum stops
                    // changing.
                    if (x + radiusX <= windowWidth) {
                        // Add the pixels that are not in the last window
                        nonLastWindow.addRange(x - 1, (x - 1) + radiusX, new int[][]{rgbaBuffer});
                    }
                }

                if (shift > 0) {

                    // Scaled values are ORed into place without clamping, so multiplier and shift
                    // must keep each one within 0..255. Otherwise it spills into the next higher
                    // byte.
                    int argb = (((rgbaBuffer[0] * multiplier) >> shift) << 24) |
                            (((rgbaBuffer[1] * multiplier) >> shift) << 16) |
                            (((rgbaBuffer[2] * multiplier) >> shift) << 8) |
                            (((rgbaBuffer[3] * multiplier) >> shift));

                    target.set(x + rStart, argb);
                } else {// null op where no shift required
                    // With shift 0 or less, the source pixel is copied and multiplier is ignored.
                    target.set(x + rStart, srcData.get(x + (y * windowWidth)));
                }
            }
            // Must run after each row so the column totals match the next y.
            nonLastWindow.advanceRow();
        }
    }
}
