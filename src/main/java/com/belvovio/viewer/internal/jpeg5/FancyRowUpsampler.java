/*
 * Doubles a component horizontally with a 3:1 triangle filter, after first blending each input row
 * with the row before it, and writes each blended row twice. upsample walks the input rows in
 * order and gives upsampleRows the current row, the previous row and the next free output row. The
 * first call passes row 0 as its own predecessor. Input and output rows share a stride of twice
 * index * 8 samples.
 */
package com.belvovio.viewer.internal.jpeg5;

import com.belvovio.viewer.internal.c.a.i.internal.jpeg.ComponentInfo;

class FancyRowUpsampler implements ByteResampler {

    private final ComponentInfo component;

    public FancyRowUpsampler(ComponentInfo component) {
        this.component = component;
    }

    @Override
    public byte[] upsample(byte[] input, int width, int height) {
        int bufferSize = this.component.index * 8 * 2;
        // The output has as many rows as the input, since both use bufferSize as their stride.
        // Input row r feeds output rows 2r and 2r + 1.
        int size = input.length / bufferSize;
        byte[] output = new byte[bufferSize * size];
        int currentLine = 0;
        int outLine = 0;
        // A one-element array lets upsampleRows write into the buffer it is handed.
        byte[][] outRef = new byte[][]{output};
        this.upsampleRows(input, currentLine, currentLine, bufferSize, outRef, outLine);
        output = outRef[0];
        ++currentLine;

        for (outLine += 2; outLine < size; ++currentLine) {
            this.upsampleRows(input, currentLine, currentLine - 1, bufferSize, outRef, outLine);
            output = outRef[0];
            outLine += 2;
        }

        return output;
    }

    private void upsampleRows(byte[] input, int currentLine, int previousLine, int bufferSize, byte[][] output, int outputLine) {
        // Both passes write identical data to consecutive output rows. The loop stops early when
        // the current row would run past the end of the buffer.
        for (int k = 0; k < 2 && (outputLine + 1) * bufferSize <= output[0].length; ++k) {
            int inIndex = 0;
            int outIndex = 0;
            // Each column value is 3 * current + previous, which is four times the vertical 3:1
            // blend; with both rows at 100 it is 400.
            int lastLeft = 3 * (input[currentLine * bufferSize + inIndex] & 255) + (input[previousLine * bufferSize + inIndex] & 255);
            int thisLeft = 3 * (input[currentLine * bufferSize + inIndex + 1] & 255) + (input[previousLine * bufferSize + inIndex + 1] & 255);
            inIndex += 2;
            // The left edge repeats the first blended sample: (400 * 4 + 8) >> 4 = 100.
            output[0][bufferSize * outputLine + outIndex] = (byte) (lastLeft * 4 + 8 >> 4);
            ++outIndex;
            output[0][bufferSize * outputLine + outIndex] = (byte) (lastLeft * 3 + thisLeft + 7 >> 4);
            ++outIndex;
            int lastDiv = lastLeft;
            int thisDiv = thisLeft;

            // Runs index * 8 - 2 times, so with the two edge pairs the n = index * 8 inputs become
            // 2n outputs, which fill one bufferSize row.
            for (int i = 1; i < this.component.index * 8 - 1; ++i) {
                int nextDiv = 3 * (input[currentLine * bufferSize + inIndex] & 255) + (input[previousLine * bufferSize + inIndex] & 255);
                ++inIndex;
                // The offsets 8 and 7 round halfway cases up on the left output and down on the
                // right.
                output[0][bufferSize * outputLine + outIndex] = (byte) (thisDiv * 3 + lastDiv + 8 >> 4);
                ++outIndex;
                output[0][bufferSize * outputLine + outIndex] = (byte) (thisDiv * 3 + nextDiv + 7 >> 4);
                ++outIndex;
                lastDiv = thisDiv;
                thisDiv = nextDiv;
            }

            output[0][bufferSize * outputLine + outIndex] = (byte) (thisDiv * 3 + lastDiv + 8 >> 4);
            ++outIndex;
            output[0][bufferSize * outputLine + outIndex] = (byte) (thisDiv * 4 + 7 >> 4);
            ++outputLine;
        }

    }
}
