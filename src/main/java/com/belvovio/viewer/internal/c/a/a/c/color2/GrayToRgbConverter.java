/*
 * Expands one-byte gray samples into three equal bytes per pixel, either from interleaved rows or
 * from the first plane of planar data.
 */
package com.belvovio.viewer.internal.c.a.a.c.color2;

import com.belvovio.viewer.internal.drawing.Rectangle2;

public class GrayToRgbConverter extends PixelConverter {
    @Override
    protected void writeRows(byte[] sourceBuffer, int sourceOffset, int srcX, int width, int height,
                             byte[] outputBuffer, int outputOffset, int outputStride) {
        final int bytesPerRow = this.lineSize;

        for (int row = 0; row < height; row++) {
            int srcRowStart = sourceOffset + bytesPerRow * row;
            int dstRowStart = outputOffset + row * outputStride;

            for (int col = 0; col < width; col++) {
                // Source pixels are one byte each, so column col sits at srcRowStart + col.
                byte gray = sourceBuffer[srcRowStart + col];

                // write same gray value for R, G, B
                outputBuffer[dstRowStart++] = gray;
                outputBuffer[dstRowStart++] = gray;
                outputBuffer[dstRowStart++] = gray;
            }
        }
    }

    @Override
    protected void writePlanarRows(Rectangle2 region, byte[][] channelData, int channelOffset,
                                   int srcX, int srcY, int height,
                                   byte[] outputBuffer, int outputOffset, int outputStride,
                                   int channelStride) {
        // Only channelData[0] is read. channelOffset marks the start of the first row in that
        // plane and advances by channelStride per row.
        int channelIndex = channelOffset;
        int dstRowStart = outputOffset;

        for (int row = 0; row < height; row++) {
            int dst = dstRowStart;
            // Columns run from region.getLeft() up to, but not including, getRight() and are added
            // to the row start as absolute positions, while output always starts at the row's
            // first byte.
            for (int col = region.getLeft(); col < region.getRight(); col++) {
                byte gray = channelData[0][channelIndex + col];

                // write same gray value to R, G, B channels
                outputBuffer[dst++] = gray;
                outputBuffer[dst++] = gray;
                outputBuffer[dst++] = gray;
            }

            channelIndex += channelStride;
            dstRowStart += outputStride;
        }
    }
}
