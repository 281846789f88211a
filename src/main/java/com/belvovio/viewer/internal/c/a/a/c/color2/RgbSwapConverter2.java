/*
 * Reverses the three bytes of each pixel, either from interleaved rows or from three separate
 * planes, so the first channel ends up last in the output.
 */
package com.belvovio.viewer.internal.c.a.a.c.color2;

import com.belvovio.viewer.internal.drawing.Rectangle2;

public class RgbSwapConverter2 extends PixelConverter {
    @Override
    protected void writeRows(byte[] sourceBuffer, int sourceOffset, int srcX, int width, int height,
                             byte[] outputBuffer, int outputOffset, int outputStride) {
        final int bytesPerRow = this.lineSize;

        for (int row = 0; row < height; row++) {
            // Source rows are lineSize bytes apart, and pixels are read three bytes at a time from
            // the row start.
            int srcIndex = sourceOffset + bytesPerRow * row;
            int dstIndex = row * outputStride + outputOffset;
            int srcPos = srcIndex;

            for (int col = 0; col < width; col++) {
                // read red, green, blue
                byte red   = sourceBuffer[srcPos++];
                byte green = sourceBuffer[srcPos++];
                byte blue  = sourceBuffer[srcPos++];

                // write blue, green, red (swap red/blue)
                outputBuffer[dstIndex++] = blue;
                outputBuffer[dstIndex++] = green;
                outputBuffer[dstIndex++] = red;
            }
        }
    }

    @Override
    protected void writePlanarRows(Rectangle2 region, byte[][] channelData, int channelOffset,
                                   int srcX, int srcY, int height,
                                   byte[] outputBuffer, int outputOffset, int outputStride,
                                   int channelStride) {
        // channelOffset is the row start shared by all three planes, which must use the same
        // layout because one index reads each of them.
        int channelIndex = channelOffset;
        int dstIndex = outputOffset;

        for (int row = 0; row < height; row++) {
            int dst = dstIndex;
            for (int col = region.getLeft(); col < region.getRight(); col++) {
                // Columns are absolute positions from region.getLeft() to just before getRight(),
                // while output starts at the row's first byte and advances three bytes per column.
                int srcPos = channelIndex + col;

                // write blue
                outputBuffer[dst++] = channelData[2][srcPos];
                // write green
                outputBuffer[dst++] = channelData[1][srcPos];
                // write red
                outputBuffer[dst++] = channelData[0][srcPos];
            }

            channelIndex += channelStride;
            dstIndex += outputStride;
        }
    }
}
