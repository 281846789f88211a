/*
 * Interleaves planar image data, one array per channel, into a pixel-interleaved buffer over a
 * rectangle. The interleaved writeRows path writes nothing.
 */
package com.belvovio.viewer.internal.c.a.a.c.color2;

import com.belvovio.viewer.internal.drawing.Rectangle2;

public class TileCopy extends PixelConverter {

    @Override
    protected void writeRows(byte[] sourceBuffer, int bufferedRowOffset, int pixelFrom, int rowCount, int bytesWidth,
                             byte[] destinationBuffer, int destinationRowTo, int destinationRowFrom) {
        return;
    }

    @Override
    protected void writePlanarRows(Rectangle2 rectangle, byte[][] sourceBuffer, int bufferedRowOffset, int pixelFrom,
                                   int rowCount, int bytesWidth, byte[] destinationBuffer, int destinationRowTo,
                                   int destinationRowFrom, int stride) {
        // Output always starts at index 0 and packs rows with no padding, at numChannels bytes per
        // pixel.
        int rowOffset, sourceOffset, destinationOffset = 0, numChannels = this.destinationSampleModel.getChannelCount();
        for (int row = rectangle.getTop(); row < rectangle.getBottom(); row++) {
            // Source offsets are absolute, row * stride + col in every plane, and do not use
            // bufferedRowOffset. With stride 100, the pixel at row 2, column 5 is byte 205 of each
            // plane.
            rowOffset = row * stride;
            for (int col = rectangle.getLeft(); col < rectangle.getRight(); col++) {
                for (int channel = 0; channel < numChannels; channel++) {
                    sourceOffset = rowOffset + col;
                    destinationBuffer[destinationOffset++] = sourceBuffer[channel][sourceOffset];
                }
            }
        }
    }

}
