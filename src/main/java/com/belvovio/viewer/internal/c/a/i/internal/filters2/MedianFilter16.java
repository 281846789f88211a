/*
 * Median filter for 16-bit ARGB images. For each pixel it gathers the red, green and blue values
 * of the square neighbourhood of MedianOptions.getSize() cells that fall inside the image. It
 * picks each channel's median with an in-place quick select and writes the result with the source
 * pixel's alpha. Filter16Base decides when process runs and supplies the input and output rasters.
 */
package com.belvovio.viewer.internal.c.a.i.internal.filters2;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.Argb64Raster;
import com.belvovio.viewer.internal.core.graphics.imaging.filters.options.FilterOptionsBase;
import com.belvovio.viewer.internal.core.graphics.imaging.filters.options.MedianOptions;

/**
 * Median filter (16-bit)
 */
public class MedianFilter16 extends Filter16Base {
    /**
     * Create median filter with specified options
     */
    public MedianFilter16(FilterOptionsBase filterOptions) {
        super(filterOptions);
        // process later casts options to MedianOptions, so any other type is refused here.
        if (!(options instanceof MedianOptions))
            throw new ArgumentException("Error filter options");
    }

    @Override
    protected void process(Argb64Raster input, Argb64Raster output) {
        MedianOptions m = (MedianOptions) options;
        final Rectangle2 bounds = getBounds();
        final int imageWidth = bounds.getWidth();
        final int imageHeight = bounds.getHeight();

        final int stride = bounds.getWidth();
        final int dataLength = input.getSize();
        // The row count comes from the input's size and is used to reject neighbour rows outside
        // the data.
        final int height = dataLength / stride;

        final int kernelWidth = m.getSize();
        final int kernelHeight = m.getSize();

        // An odd size centres the kernel, e.g. size 3 spans -1..1; an even size leans up and left,
        // e.g. size 4 spans -2..1.
        final int kernelOffsetX = -(kernelWidth / 2);
        final int kernelOffsetY = -(kernelHeight / 2);
        final int kernelCellLeft = kernelOffsetX;
        final int kernelCellRight = kernelOffsetX + kernelWidth;
        final int kernelCellUp = kernelOffsetY;
        final int kernelCellDown = kernelOffsetY + kernelHeight;

        final int kernelAreaSize = kernelWidth * kernelHeight;
        // Scratch arrays reused for every pixel; only the first n entries are meaningful.
        int[] rValues = new int[kernelAreaSize];
        int[] gValues = new int[kernelAreaSize];
        int[] bValues = new int[kernelAreaSize];

        int pixelOffset = 0;
        // Offset of the kernel's top-left cell for row 0, possibly negative; adding x, one stride
        // per kernel row and kernelX - kernelCellLeft yields actualY * stride + actualX for each
        // cell.
        int inputOffset = kernelCellUp * stride + kernelOffsetX;
        for (int y = 0; y < imageHeight; y++) {
            for (int x = 0; x < imageWidth; x++) {
                int p = inputOffset + x;

                // Collect the channel values of the kernel cells that lie inside the image
                int n = 0;
                for (int kernelY = kernelCellUp; kernelY < kernelCellDown; kernelY++) {
                    int actualY = y + kernelY;
                    // A row outside the image still advances p, so the next kernel row stays
                    // aligned.
                    if (actualY < 0 || actualY >= height) {
                        p = p + stride;
                        continue;
                    }

                    for (int kernelX = kernelCellLeft; kernelX < kernelCellRight; kernelX++) {
                        int actualX = x + kernelX;
                        // Cells past the left or right edge are skipped so they do not wrap into
                        // the neighbouring row.
                        if (actualX < 0 || actualX >= stride) {
                            continue;
                        }

                        long color = input.getLong(p + (kernelX - kernelCellLeft));

                        rValues[n] = (int) ((color >> 32) & (0x0000FFFF));
                        gValues[n] = (int) ((color >> 16) & (0x0000FFFF));
                        bValues[n] = (int) (color & (0x0000FFFF));
                        n++;
                    }

                    p = p + stride;
                }

                // A full 3x3 window gives n 9 and median element 4; at a corner only 2x2 cells
                // remain, so n is 4 and element 2, the upper of the two middle values, is taken.
                int medianIndex = n >> 1;
                int r = quickSelect(rValues, 0, n - 1, medianIndex);
                int g = quickSelect(gValues, 0, n - 1, medianIndex);
                int b = quickSelect(bValues, 0, n - 1, medianIndex);

                // Alpha is kept from the source pixel
                int currentOffset = pixelOffset + x;
                // The top 16 bits of the source are kept, and the three medians fill the fields at
                // shifts 32, 16 and 0.
                output.setLong(currentOffset, (input.getLong(currentOffset) & 0xFFFF000000000000L) |
                        ((r & 0xFFFFL) << 32) | ((g & 0xFFFFL) << 16) | (b & 0xFFFFL));
            }

            pixelOffset += stride;
            inputOffset += stride;
        }
    }

    /**
     * Returns the value that would sit at index nthMin if data[itemStartIndex..itemEndIndex] were
     * sorted, reordering that range as it goes. Each round partitions around the middle element,
     * then narrows to the part holding nthMin. It stops when nthMin falls among the values equal
     * to the pivot.
     */
    private static int quickSelect(int[] data, int itemStartIndex, int itemEndIndex, int nthMin) {
        while (true) {
            int pivotValue = data[(itemStartIndex + itemEndIndex) >> 1];
            int lessEnd = itemStartIndex;
            int left = itemStartIndex;
            int right = itemEndIndex;

            // Three-way partition: values below the pivot go before lessEnd, values above it after right
            while (left <= right) {
                int leftValue = data[left];
                // The values here are already 0..65535, so the mask leaves them unchanged.
                if ((leftValue & 0x0000FFFF) < (pivotValue & 0x0000FFFF)) {
                    int tempValue = leftValue;
                    data[left] = data[lessEnd];
                    data[lessEnd] = tempValue;
                    left++;
                    lessEnd++;
                } else if (leftValue == pivotValue) {
                    left++;
                } else {
                    int tempValue = data[right];
                    data[right] = data[left];
                    data[left] = tempValue;
                    right--;
                }
            }

            // An nthMin between lessEnd and right lies among the values equal to the pivot;
            // otherwise only the side that contains it is searched again.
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
