/*
 * Replaces each pixel with the per-channel median of its square neighbourhood while keeping the
 * pixel's own alpha. For every pixel, the neighbours inside the image are collected into separate
 * red, green and blue arrays. quickSelect then finds the middle value of each array in place,
 * without a full sort.
 */
package com.belvovio.viewer.internal.imaging.filter;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.core.api.ps.imagefilters.options.FilterOptions;
import com.belvovio.viewer.internal.core.api.ps.imagefilters.options.MedianOptions;
import com.belvovio.viewer.internal.core.api.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.api.ps.internal.buffer.PixelAccessor;

public class MedianFilter extends BufferedPngFilter {
    public MedianFilter(FilterOptions options) {
        super(options);
        // The window size comes from MedianOptions, so other option types are refused.
        if (!(options instanceof MedianOptions)) {
            throw new ArgumentException("Error filter options");
        }
    }

    @Override
    protected void processPixels(PixelAccessor sourceSamples, PixelAccessor targetSamples) {
        MedianOptions medianOptions = (MedianOptions) options;

        Rectangle2 rect = getRectangle().copy();
        int rectWidth = rect.getWidth();
        int rectHeight = rect.getHeight();
        int width = rect.getWidth();
        // The row count used for clipping comes from the sample count, not from the rectangle
        // height.
        int height = sourceSamples.size() / width;
        int kernelWidth = medianOptions.getSize();
        int kernelHeight = medianOptions.getSize();
        int i;

        // The window spans -size/2 to size - size/2 - 1 around the pixel: size 3 gives -1..1,
        // while size 4 gives -2..1, reaching one pixel further up and left than down and right.
        int left = -(kernelWidth / 2);
        int top = -(kernelHeight / 2);
        int right = left + kernelWidth;
        int bottom = top + kernelHeight;
        // Sized for a full window; near the edges only the first numOfkernelElems entries are
        // filled.
        short[] r = new short[kernelWidth * kernelHeight];
        short[] g = new short[kernelWidth * kernelHeight];
        short[] b = new short[kernelWidth * kernelHeight];

        int srcX = 0;
        // changeIndex is the flat index of the window's top-left corner for row y and may be
        // negative. index then steps down one image row per kernel row, so the sample read is at
        // index + (j - left) = (y + i) * width + (x + j).
        int changeIndex = (top * width) + left;
        for (int y = 0; y < rectHeight; y++, srcX += width, changeIndex += width) {

            for (int x = 0; x < rectWidth; x++) {
                int index = changeIndex + x;
                int numOfkernelElems = 0;
                for (i = top; i < bottom; i++, index += width) {
                    // col holds the neighbour's y and row holds its x; neighbours outside the
                    // image are skipped rather than padded.
                    int col = i + y;
                    if (col < 0 || col >= height)
                        continue;

                    for (int j = left; j < right; j++) {
                        int row = j + x;
                        if (row < 0 || row >= width)
                            continue;

                        int argb = sourceSamples.getInt(index + (j - left));
                        r[numOfkernelElems] = (short) ((argb >> 16) & 0xff);
                        g[numOfkernelElems] = (short) ((argb >> 8) & 0xff);
                        b[numOfkernelElems] = (short) (argb & 0xff);
                        numOfkernelElems++;
                    }
                }

                // Rank numOfkernelElems / 2 is the middle of an odd count. A 3x3 window clipped at
                // a corner holds 4 samples and yields the third smallest.
                short valR = quickSelect(r, 0, numOfkernelElems - 1, numOfkernelElems >> 1);
                short valG = quickSelect(g, 0, numOfkernelElems - 1, numOfkernelElems >> 1);
                short valB = quickSelect(b, 0, numOfkernelElems - 1, numOfkernelElems >> 1);

                int targetIndex = srcX + x;
                int tmp = sourceSamples.getInt(targetIndex);
                // Alpha is copied from the source pixel at the same position; only the colour
                // channels are filtered.
                targetSamples.setInt(targetIndex, ((tmp & 0xff000000)) | ((valR & 0xFF) << 16) | ((valG & 0xFF) << 8) | (valB & 0xFF));
            }
        }
    }

    // Quickselect with a three-way partition around the pivot value.
    private static short quickSelect(short[] list, int left, int right, int containerCapacity) {
        // Each pass partitions list[left..right] into values below, equal to and above the pivot,
        // then keeps only the part that holds the wanted rank.
        while (true) {
            short pivotValue = list[(right + left) >> 1];
            int left_new = left;
            int current = left;
            int right_new = right;

            // Invariant: list[left..left_new-1] < pivot, list[left_new..current-1] == pivot and
            // list[right_new+1..right] > pivot. An element swapped in from the right is examined
            // next, so current does not advance in that case.
            while (current <= right_new) {
                if (list[current] < pivotValue) {
                    short temp2 = list[current];
                    list[current] = list[left_new];
                    list[left_new] = temp2;
                    current++;
                    left_new++;
                    continue;
                }
                if (list[current] == pivotValue) {
                    current++;
                    continue;
                }
                short temp2 = list[current];
                list[current] = list[right_new];
                list[right_new] = temp2;
                right_new--;
            }

            // The rank lies among the smaller values, so the search continues left of the equal
            // run.
            if (containerCapacity < left_new) {
                right = left_new - 1;
                continue;
            }

            // The rank falls inside the run of equal values, so the pivot is the answer. For [5,
            // 1, 5, 3] and rank 2, the passes narrow to the two 5s and return 5.
            if (containerCapacity <= right_new) {
                return pivotValue;
            }

            left = right_new + 1;
        }
    }
}
