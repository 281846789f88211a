/*
 * Blurs an area with a box window of windowWidth by windowHeight pixels, keeping running
 * per-channel sums instead of summing each window anew. processPixels first collects column sums
 * over the top rows, row sums over the left columns and the full sum of the top-left window.
 * applyFilter then moves that window down row by row with IntegralSums and across each row with
 * RowDifferenceAccumulator, writing each channel sum scaled by gain >> shift. The four channel
 * sums are kept in ARGB order, with index 0 holding alpha.
 */
package com.belvovio.viewer.internal.imaging.filter;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.Size2;
import com.belvovio.viewer.internal.imaging.core.ps.filters.options.DefaultFilterOptions;
import com.belvovio.viewer.internal.imaging.core.ps.internal.buffer.PixelRegion;

public class WindowedBlurFilter extends BufferedPngFilter {
    private final int windowWidth;
    private final int windowHeight;
    private final int gain;
    private final int shift;

    /**
     * n and m are the window width and height; gain and shift scale a window sum back to a channel
     * value, so for a 3 by 3 window with shift 16, gain 7282 (about 65536 / 9) yields the mean.
     */
    public WindowedBlurFilter(int n, int m, int gain1, int shift1) {
        super(new DefaultFilterOptions());
        windowWidth = n;
        windowHeight = m;
        gain = gain1;
        shift = shift1;
    }

    @Override
    protected void processPixels(PixelRegion source, PixelRegion target) {
        Rectangle2 rect = getRectangle();
        // One-element arrays act as output parameters that accumulateSums fills.
        RowDifferenceAccumulator[] rowDifferenceAccumulator = {null};
        IntegralSums[] integralSums = {null};
        Size2 size2 = accumulateSums(source, rect, rowDifferenceAccumulator, integralSums);
        applyFilter(target, source, rect, rowDifferenceAccumulator[0], integralSums[0], sumRegion(source, rect, size2));
    }

    private Size2 accumulateSums(PixelRegion source, Rectangle2 rect, RowDifferenceAccumulator[] accumulator1,
                                 IntegralSums[] sums1) {
        // sums holds four channel totals per column over the first min rows, and array holds four
        // channel totals per row over the first min2 columns. The window is clipped to the area,
        // so min and min2 never exceed its size.
        int[] sums = new int[rect.getWidth() << 2];
        int[] array = new int[rect.getHeight() << 2];
        int min = Math.min(windowHeight, rect.getHeight());
        int min2 = Math.min(windowWidth, rect.getWidth());
        int width = rect.getWidth();
        for (int i = 0; i < min; i++) {
            int num = i * width;
            for (int j = 0; j < width; j++) {
                int num2 = source.getPixel(j + num);
                {
                    int index = j << 2;
                    sums[index] += ((byte) (num2 >> 24 & 255)) & 255;
                }
                {
                    int index = (j << 2) + 1;
                    sums[index] += ((byte) (num2 >> 16 & 255)) & 255;
                }
                {
                    int index = (j << 2) + 2;
                    sums[index] += ((byte) (num2 >> 8 & 255)) & 255;
                }
                {
                    int index = (j << 2) + 3;
                    sums[index] += ((byte) (num2 & 255)) & 255;
                }
                if (j < min2) {
                    {
                        int index = i << 2;
                        array[index] += ((byte) (num2 >> 24 & 255)) & 255;
                    }
                    {
                        int index = (i << 2) + 1;
                        array[index] += ((byte) (num2 >> 16 & 255)) & 255;
                    }
                    {
                        int index = (i << 2) + 2;
                        array[index] += ((byte) (num2 >> 8 & 255)) & 255;
                    }
                    {
                        int index = (i << 2) + 3;
                        array[index] += ((byte) (num2 & 255)) & 255;
                    }
                }
            }
        }

        int height = rect.getHeight();
        // Rows below the initial window only add to the row sums, which IntegralSums needs for the
        // whole height.
        for (int i = min; i < height; i++) {
            int num = i * width;
            for (int j = 0; j < min2; j++) {
                int num3 = source.getPixel(j + num);
                {
                    int index = i << 2;
                    array[index] += ((byte) (num3 >> 24 & 255)) & 255;
                }
                {
                    int index = (i << 2) + 1;
                    array[index] += ((byte) (num3 >> 16 & 255)) & 255;
                }
                {
                    int index = (i << 2) + 2;
                    array[index] += ((byte) (num3 >> 8 & 255)) & 255;
                }
                {
                    int index = (i << 2) + 3;
                    array[index] += ((byte) (num3 & 255)) & 255;
                }
            }
        }

        accumulator1[0] = new RowDifferenceAccumulator(sums, rect, source, windowHeight);
        sums1[0] = new IntegralSums(array);
        // Width comes first, then height; this is the clipped window size that sumRegion uses.
        return new Size2(min2, min);
    }

    /**
     * Sums each channel over the top-left window of the clipped size, giving the starting sums for
     * the first output pixel.
     */
    private int[] sumRegion(PixelRegion source, Rectangle2 rect, Size2 size) {
        int[] array = new int[4];
        int width = rect.getWidth();
        int width2 = size.getWidth();
        int height = size.getHeight();
        for (int i = 0; i < height; i++) {
            int num = i * width;
            for (int j = 0; j < width2; j++) {
                int num2 = source.getPixel(j + num);
                {
                    int index = 0;
                    array[index] += ((byte) (num2 >> 24 & 255)) & 255;
                }
                {
                    int index = 1;
                    array[index] += ((byte) (num2 >> 16 & 255)) & 255;
                }
                {
                    int index = 2;
                    array[index] += ((byte) (num2 >> 8 & 255)) & 255;
                }
                {
                    int index = 3;
                    array[index] += ((byte) (num2 & 255)) & 255;
                }
            }
        }

        return array;
    }

    // Slides the window over the image, keeping per-channel sums and scaling them by gain >> shift.
    private void applyFilter(PixelRegion target, PixelRegion source, Rectangle2 rect,
                             RowDifferenceAccumulator rowDifferenceAccumulator, IntegralSums integralSums,
                             int[] initialSums) {
        int[] array = new int[4];
        int height = rect.getHeight();
        int width = rect.getWidth();
        for (int i = 0; i < height; i++) {
            // Each row after the first moves the window down by one: the row sum of row i - 1 +
            // windowHeight is added and that of row i - 1 removed. Sliding stops near the bottom:
            // with height 10 and windowHeight 3 it happens only for i = 1 to 5, and later rows
            // reuse the last sums.
            if (i > 0 && i + windowHeight < height - 1) {
                int[][] actual = {initialSums};
                integralSums.accumulateDifference(i - 1, i - 1 + windowHeight, actual);
                initialSums = actual[0];
            }

            int num = i * width;
            // Each row restarts from that row's starting sums, so the horizontal updates do not
            // carry into the next row.
            System.arraycopy(initialSums, 0, array, 0, initialSums.length);
            for (int j = 0; j < width; j++) {
                // The same rule moves the window right by one column within the row.
                if (j > 0 && j + windowWidth < width - 1) {
                    int[][] actual = {array};
                    rowDifferenceAccumulator.addRowDifference(j - 1, j - 1 + windowWidth, actual);
                    array = actual[0];
                }

                // Each channel sum is multiplied by gain and shifted right by shift before it
                // moves to its byte position; a 3 by 3 window of value 100 gives 900 * 7282 >> 16
                // = 100. A shift of 0 or less copies the source pixel instead.
                if (shift > 0) {
                    target.setPixel(j + num,
                            array[0] * gain >> shift << 24 | array[1] * gain >> shift << 16 |
                                    array[2] * gain >> shift << 8 | array[3] * gain >> shift);
                } else {
                    target.setPixel(j + num, source.getPixel(j + i * width));
                }
            }

            // Advances the row accumulator once per output row.
            rowDifferenceAccumulator.processNextRow();
        }
    }
}
