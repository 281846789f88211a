/*
 * Doubles a component plane in both directions with 3:1 weighted blending and replaces
 * planes[0][index] with the result. filter reads input rows of width W = tileInfo.height*8, laid
 * out at the output stride. It turns each input row into two output rows: each is first blended
 * vertically with the row above or below, then horizontally with neighbouring columns.
 */
package com.belvovio.viewer.internal.c.a.cd.g.blocks;

import com.belvovio.viewer.internal.jpeg3.ComponentFilter;
import com.belvovio.viewer.internal.jpeg2.FrameHeader;

public class Upsampler implements ComponentFilter {
    private final FrameHeader tileInfo;
    private final int index;

    public Upsampler(FrameHeader tileInfo, int index) {
        this.tileInfo = tileInfo;
        this.index = index;
    }

    @Override
    public void filter(byte[][][] planes) {
        // The output row width is 2W. Input rows are read at this same stride, using only their
        // first W bytes.
        final int stride = tileInfo.height * 8 * 2;
        int rows = planes[0][index].length / stride;
        byte[] o = new byte[stride * rows];
        int row = 0;
        int outRow = 0;

        // Each input row yields two output rows, so rows/2 input rows are consumed.
        while (outRow < rows) {
            for (int k = 0; k < 2 && outRow < rows; k++) {
                int col = 0;
                int neighborCol = 0;
                int out = 0;
                int current = row;
                int neighbor;

                // the upper output row blends with the row above, the lower one with the row below
                if (k == 0) {
                    // Edges are clamped: the first row and row rows/2-1 blend with themselves.
                    if (row == 0) {
                        neighbor = row;
                    } else {
                        neighbor = row - 1;
                    }
                } else if (row == rows / 2 - 1) {
                    neighbor = row;
                } else {
                    neighbor = row + 1;
                }

                // Each value is 3*current+neighbor, which is 4 times the sample scale. Blending
                // horizontally by 3:1 again brings the weight to 16, undone by the shift right 4
                // with alternating +8 and +7 rounding. With every sample 100, first is 400 and
                // both outputs are 100.
                int first = sample(planes, stride, current, col++) * 3 + sample(planes, stride, neighbor, neighborCol++);
                int second = sample(planes, stride, current, col++) * 3 + sample(planes, stride, neighbor, neighborCol++);

                o[stride * outRow + out] = (byte) ((first * 4 + 8) >> 4);
                out++;
                o[stride * outRow + out] = (byte) ((first * 3 + second + 7) >> 4);
                out++;

                int previous = first;
                int m = second;

                // The loop consumes columns 2 to W-1. 2 + 2*(W-2) + 2 = 2W outputs, which fills
                // exactly one stride.
                for (int j = tileInfo.height * 8 - 2; j > 0; j--) {
                    int next = sample(planes, stride, current, col++) * 3 + sample(planes, stride, neighbor, neighborCol++);
                    o[stride * outRow + out] = (byte) ((m * 3 + previous + 8) >> 4);
                    out++;
                    o[stride * outRow + out] = (byte) ((m * 3 + next + 7) >> 4);
                    out++;
                    previous = m;
                    m = next;
                }

                o[stride * outRow + out] = (byte) ((m * 3 + previous + 8) >> 4);
                out++;
                o[stride * outRow + out] = (byte) ((m * 4 + 7) >> 4);
                out++;

                outRow++;
            }

            row++;
        }

        // o holds stride*rows bytes, the original length rounded down to a whole stride.
        planes[0][index] = o;
    }

    private int sample(byte[][][] planes, int stride, int row, int col) {
        return (planes[0][index][stride * row + col] & 255);
    }
}
