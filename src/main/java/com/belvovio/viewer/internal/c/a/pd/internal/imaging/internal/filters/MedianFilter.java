/*
 * Replaces each pixel with the per-channel median of the pixels in a size-by-size window around
 * it, keeping the input pixel's top byte. For each pixel, the window's red, green and blue bytes
 * are gathered into three scratch arrays, and only neighbours inside the image are taken. A
 * three-way quickselect then picks the middle element of each array. Input and output are indexed
 * as rows of the bounds' width.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.PixelSink;
import com.belvovio.viewer.internal.c.a.pd.internal.options.Settings;
import com.belvovio.viewer.internal.c.a.pd.internal.options.SubjectBlock;

public class MedianFilter extends TiledFilter {
    public MedianFilter(Settings options) {
        super(options);
        if (!(options instanceof SubjectBlock)) {
            throw new ArgumentException("Error filter options");
        }
    }

    @Override
    protected void processPixels(PixelSink input, PixelSink output) {
        SubjectBlock options = (SubjectBlock) this.settings;
        Rectangle2 rect = getBounds().Clone();
        int rw = rect.getWidth();
        int rh = rect.getHeight();
        int rowStride = rect.getWidth();
        // The row count comes from the input length, not from the bounds height. For example, 1000
        // pixels with width 100 give 10 rows.
        int rows = input.getSize() / rowStride;
        int pixelW = options.getSize();
        int pixelH = options.getSize();
        // Integer division truncates toward zero. Size 3 gives offsets -1..1, which is centred.
        // Size 4 gives -2..1, one column and row more on the negative side.
        int left = (-pixelW) / 2;
        int top = (-pixelH) / 2;
        int right = left + pixelW;
        int bottom = top + pixelH;
        int count = pixelW * pixelH;
        short[] minR = new short[count];
        short[] minG = new short[count];
        short[] minB = new short[count];
        int oi = 0;
        // pos is the index of the window's top-left corner for the current row's first pixel. It
        // can be negative, but it is only read through indices whose row and column passed the
        // bounds checks.
        int pos = left + (top * rowStride);
        int y = 0;
        while (y < rh) {
            int x = 0;
            while (x < rw) {
                int ii = pos + x;
                // size counts the samples actually gathered. At edges and corners it is below
                // count; a 3x3 window at a corner gathers 4.
                int size = 0;
                int yy = top;
                while (yy < bottom) {
                    int curY = y + yy;
                    if (curY >= 0 && curY < rows) {
                        int xx = left;
                        while (xx < right) {
                            int curX = x + xx;
                            if (curX >= 0 && curX < rowStride) {
                                // ii + (xx - left) works out to (y+yy)*rowStride + (x+xx), the
                                // neighbour's flat index.
                                int c = input.getPixel(ii + (xx - left));
                                minR[size] = (short) ((c >> 16) & 255);
                                minG[size] = (short) ((c >> 8) & 255);
                                minB[size] = (short) (c & 255);
                                size++;
                            }
                            xx++;
                        }
                    }
                    // ii advances even for rows outside the image so that it stays aligned with
                    // yy.
                    ii += rowStride;
                    yy++;
                }
                // k = size/2 picks the middle element: index 4 of 9 samples, and for 4 samples
                // index 2, the upper of the two middle values.
                int k = size >> 1;
                short medianR = quickSelect(minR, 0, size - 1, k);
                short medianG = quickSelect(minG, 0, size - 1, k);
                short medianB = quickSelect(minB, 0, size - 1, k);
                int outScanPos = oi + x;
                // Bits 24 to 31 of the input pixel are kept and the three lower bytes are replaced
                // by the medians.
                output.setPixel(outScanPos, (input.getPixel(outScanPos) & -16777216) | ((medianR & 255) << 16) | ((medianG & 255) << 8) | (medianB & 255));
                x++;
            }
            oi += rowStride;
            pos += rowStride;
            y++;
        }
    }

    /**
     * Each pass partitions arr[l2..r2] around the value at its midpoint p. Afterwards values below
     * p lie in [l2,i), values equal to p in [i,j], and greater values in (j,r2]. If k falls inside
     * the equal band, p is the answer; otherwise the search narrows to the side that holds k. The
     * array is reordered in place. For {5,1,5,3} with k=2 the result is 5, index 2 of the sorted
     * {1,3,5,5}.
     */
    private static short quickSelect(short[] arr, int l, int r, int k) {
        int l2 = l;
        int r2 = r;
        while (true) {
            int i = l2;
            int j = r2;
            int m = (l2 + r2) >> 1;
            short p = arr[m];
            int l3 = l2;
            while (l3 <= j) {
                if (arr[l3] < p) {
                    short tmp = arr[l3];
                    arr[l3] = arr[i];
                    arr[i] = tmp;
                    l3++;
                    i++;
                } else if (arr[l3] == p) {
                    l3++;
                } else {
                    short tmp2 = arr[l3];
                    arr[l3] = arr[j];
                    arr[j] = tmp2;
                    j--;
                }
            }
            if (k < i) {
                r2 = i - 1;
            } else if (k <= j) {
                return p;
            } else {
                l2 = j + 1;
            }
        }
    }
}
