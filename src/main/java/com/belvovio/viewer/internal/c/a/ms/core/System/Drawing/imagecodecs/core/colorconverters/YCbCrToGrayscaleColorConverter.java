/*
 * Reduces 3-byte pixels to 1-byte grayscale by copying the first byte of each triple unchanged and
 * dropping the other two. Source rows and destination rows advance by their own strides, so
 * padding at row ends may differ between the two buffers.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;

public class YCbCrToGrayscaleColorConverter extends ColorConverter {

    public YCbCrToGrayscaleColorConverter(
            int width,
            int height,
            int lineSize,
            PixelDataFormat sourceFormat,
            Rectangle desiredRectangle,
            PixelDataFormat destinationFormat,
            int destinationLineSize) {
        super(
                width,
                height,
                lineSize,
                sourceFormat,
                desiredRectangle.Clone(),
                destinationFormat,
                destinationLineSize);
    }

    @Override
    protected void convert(byte[] data,
                           int startIndex,
                           int startBitOffset,
                           int width,
                           int height,
                           byte[] destinationBuffer,
                           int destinationStartOffset,
                           int destinationLineStride) {

        int destinationIndex = 0;
        // Walks width triples of each row from startIndex, LineSize bytes apart, and writes each
        // output row from destinationStartOffset, destinationLineStride bytes apart.
        for (int y = 0; y < height; y++) {
            int i = startIndex + y * LineSize;
            destinationIndex = destinationStartOffset + y * destinationLineStride;
            for (int x = 0; x < width; x++, i += 3) {
                // One output byte per pixel. A 3-pixel row reads source bytes 0, 3 and 6 of that
                // row and writes destination bytes 0, 1 and 2.
                destinationBuffer[destinationIndex++] = data[i];
            }
        }

    }
}
