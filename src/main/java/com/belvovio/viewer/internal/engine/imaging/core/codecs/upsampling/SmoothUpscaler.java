/*
 * Doubles one component's samples horizontally and vertically with a 3:1 triangle filter and
 * replaces its buffer in data[0] with the result. Each source row yields two output rows, one
 * mixed with the row above and one with the row below. Each column sum is then mixed 3:1 with its
 * horizontal neighbour.
 */
package com.belvovio.viewer.internal.engine.imaging.core.codecs.upsampling;

import com.belvovio.viewer.internal.c.a.e.a.jpeg.FrameComponent;
import com.belvovio.viewer.internal.c.a.e.a.sampling.PostProcessor;

public class SmoothUpscaler implements PostProcessor {
    private final FrameComponent component;
    private final int componentIndex;

    public SmoothUpscaler(FrameComponent component, int componentIndex) {
        this.component = component;
        this.componentIndex = componentIndex;
    }

    @Override
    public void apply(byte[][][] data) {
        // The source is also read at this doubled stride: only the first blocksX*8 samples of each
        // of the first numRows/2 rows are input, and the output is the same size as the input
        // buffer.
        int resultRowLength = this.component.blocksX * 8 * 2;
        int numRows = data[0][this.componentIndex].length / resultRowLength;
        byte[] result = new byte[resultRowLength * numRows];
        int srcRow = 0;
        int dstRow = 0;
        // each source row produces two output rows, blended with its upper or lower neighbour
        while (dstRow < numRows) {
            for (int line = 0; line < 2 && dstRow < numRows; ++line) {
                int pos1 = 0;
                int pos2 = 0;
                int dstPos = 0;
                // The neighbour row is clamped to row 0 at the top and to the last source row,
                // numRows/2 - 1, at the bottom.
                int nearRow = line == 0 ? srcRow == 0 ? srcRow : srcRow - 1 : srcRow == numRows / 2 - 1 ? srcRow : srcRow + 1;
                int sample1 = 0;
                int sample2 = this.sample(data, resultRowLength, srcRow, pos1++) * 3 + this.sample(data, resultRowLength, nearRow, pos2++);
                int nearSample1 = this.sample(data, resultRowLength, srcRow, pos1++) * 3 + this.sample(data, resultRowLength, nearRow, pos2++);
                // Edge pixels use four times the column sum, so their total weight is 16 like the
                // inner 3:1 mix, and the biases 8 and 7 alternate for rounding. Example: if all
                // samples are 100, each sum is 400, giving (1600 + 8) >> 4 = 100 and (1200 + 400 +
                // 7) >> 4 = 100.
                result[resultRowLength * dstRow + dstPos++] = (byte)(sample2 * 4 + 8 >> 4);
                result[resultRowLength * dstRow + dstPos++] = (byte)(sample2 * 3 + nearSample1 + 7 >> 4);
                sample1 = sample2;
                sample2 = nearSample1;
                for (int j = this.component.blocksX * 8 - 2; j > 0; --j) {
                    nearSample1 = this.sample(data, resultRowLength, srcRow, pos1++) * 3 + this.sample(data, resultRowLength, nearRow, pos2++);
                    result[resultRowLength * dstRow + dstPos++] = (byte)(sample2 * 3 + sample1 + 8 >> 4);
                    result[resultRowLength * dstRow + dstPos++] = (byte)(sample2 * 3 + nearSample1 + 7 >> 4);
                    sample1 = sample2;
                    sample2 = nearSample1;
                }
                result[resultRowLength * dstRow + dstPos++] = (byte)(sample2 * 3 + sample1 + 8 >> 4);
                result[resultRowLength * dstRow + dstPos++] = (byte)(sample2 * 4 + 7 >> 4);
                ++dstRow;
            }
            ++srcRow;
        }
        data[0][this.componentIndex] = result;
    }

    private int sample(byte[][][] data, int rowBytes, int row, int column) {
        // Samples are read as unsigned bytes, 0..255.
        return data[0][this.componentIndex][rowBytes * row + column] & 255;
    }
}
