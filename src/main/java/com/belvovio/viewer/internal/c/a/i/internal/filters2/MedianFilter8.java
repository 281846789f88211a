/*
 * Median filter for 8-bit ARGB images packed in ints. Each output pixel takes, per colour channel,
 * the median of the MedianOptions.getSize() square around it, clipped to the image, and keeps its
 * own alpha. Channel values go into short scratch arrays, and a quick select finds the middle one
 * without a full sort. Filter8Base calls process with the input raster and a new output buffer.
 */
package com.belvovio.viewer.internal.c.a.i.internal.filters2;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.Argb32Raster;
import com.belvovio.viewer.internal.core.graphics.imaging.filters.options.FilterOptionsBase;
import com.belvovio.viewer.internal.core.graphics.imaging.filters.options.MedianOptions;

/**
 * Median filter (8-bit)
 */
public class MedianFilter8 extends Filter8Base {
    /**
     * Create median filter with specified options
     */
    public MedianFilter8(FilterOptionsBase filterOptions) {
        super(filterOptions);
        // process casts options to MedianOptions, so other types fail here with ArgumentException.
        if (!(options instanceof MedianOptions))
            throw new ArgumentException("Error filter options");
    }

    @Override
    protected void process(Argb32Raster input, Argb32Raster output) {
        MedianOptions o = (MedianOptions) options;
        // A copy of the bounds, used only for its width and height.
        final Rectangle2 bounds = getBounds().copy();
        final int imageWidth = bounds.getWidth();
        final int imageHeight = bounds.getHeight();

        final int stride = bounds.getWidth();
        final int dataLength = input.getSize();
        // Rows available in the input, used to drop kernel rows above or below the data.
        final int height = dataLength / stride;

        final int kernelWidth = o.getSize();
        final int kernelHeight = o.getSize();

        // Size 3 gives cells -1..1; size 4 gives -2..1, with the extra cell above and to the left.
        final int kernelOffsetX = -(kernelWidth / 2);
        final int kernelOffsetY = -(kernelHeight / 2);
        final int kernelCellLeft = kernelOffsetX;
        final int kernelCellRight = kernelOffsetX + kernelWidth;
        final int kernelCellUp = kernelOffsetY;
        final int kernelCellDown = kernelOffsetY + kernelHeight;

        final int kernelAreaSize = kernelWidth * kernelHeight;
        short[] rValues = new short[kernelAreaSize];
        short[] gValues = new short[kernelAreaSize];
        short[] bValues = new short[kernelAreaSize];

        int pixelOffset = 0;
        // Starting offset of the kernel's top-left cell for the first row; it can be negative, but
        // only cells inside the image are ever read.
        int inputOffset = kernelCellUp * stride + kernelOffsetX;
        for (int y = 0; y < imageHeight; y++) {
            for (int x = 0; x < imageWidth; x++) {
                int p = inputOffset + x;

                // Collect the channel values of the kernel cells that lie inside the image
                int n = 0;
                for (int kernelY = kernelCellUp; kernelY < kernelCellDown; kernelY++) {
                    int actualY = y + kernelY;
                    // Skipped rows still move p down a row so later rows line up.
                    if (actualY < 0 || actualY >= height) {
                        p = p + stride;
                        continue;
                    }

                    for (int kernelX = kernelCellLeft; kernelX < kernelCellRight; kernelX++) {
                        int actualX = x + kernelX;
                        // Clipping by column keeps a cell near an edge from reading the far end of
                        // the next or previous row.
                        if (actualX < 0 || actualX >= stride) {
                            continue;
                        }

                        // p plus the cell's column offset within the kernel equals actualY *
                        // stride + actualX.
                        int color = input.getInt(p + (kernelX - kernelCellLeft));

                        rValues[n] = (short) ((color >> 16) & (0x000000FF));
                        gValues[n] = (short) ((color >> 8) & (0x000000FF));
                        bValues[n] = (short) (color & (0x000000FF));
                        n++;
                    }

                    p = p + stride;
                }

                // E.g. 9 samples give index 4, the true median, and 6 samples along an edge give
                // index 3, the upper middle value.
                int medianIndex = n >> 1;
                short r = quickSelect(rValues, 0, n - 1, medianIndex);
                short g = quickSelect(gValues, 0, n - 1, medianIndex);
                short b = quickSelect(bValues, 0, n - 1, medianIndex);

                // Alpha is kept from the source pixel
                int currentOffset = pixelOffset + x;
                // The source's top byte is kept, and the medians are masked to a byte and placed
                // at shifts 16, 8 and 0.
                output.setInt(currentOffset, (input.getInt(currentOffset) & 0xFF000000) |
                        ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF));
            }

            pixelOffset += stride;
            inputOffset += stride;
        }
    }

    /**
     * Quick selection
     */
    private static short quickSelect(short[] data, int itemStartIndex, int itemEndIndex, int nthMin) {
        // Each pass partitions the current range around its middle element, then either returns
        // the pivot or shrinks the range to the lower or upper part; the range is reordered in
        // place.
        while (true) {
            short pivotValue = data[(itemStartIndex + itemEndIndex) >> 1];
            int lessEnd = itemStartIndex;
            int left = itemStartIndex;
            int right = itemEndIndex;

            // Three-way partition: values below the pivot go before lessEnd, values above it after right
            while (left <= right) {
                short leftValue = data[left];
                if (leftValue < pivotValue) {
                    short tempValue = leftValue;
                    data[left] = data[lessEnd];
                    data[lessEnd] = tempValue;
                    left++;
                    lessEnd++;
                } else if (leftValue == pivotValue) {
                    left++;
                } else {
                    short tempValue = data[right];
                    data[right] = data[left];
                    data[left] = tempValue;
                    right--;
                }
            }

            // An nthMin between lessEnd and right must equal the pivot, so only a position outside
            // that span needs another pass.
            if (nthMin < lessEnd) {
                itemEndIndex = lessEnd - 1;
            } else if (nthMin > right) {
                itemStartIndex = right + 1;
            } else {
                return pivotValue;
            }
        }
    }
}
