package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;

/**
 * Emits two bytes per YCbCr triple: the Y sample as gray, then an opaque alpha.
 */
public class YCbCrToGrayscaleAlphaConverter extends ColorConverter {

    public YCbCrToGrayscaleAlphaConverter(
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
        // Walks the whole data array from index 0 and writes from destination index 0. The
        // destination needs two bytes for every started triple, and the row and offset arguments
        // are not read.
        for (int i = 0; i < data.length; i += 3) {
            destinationBuffer[destinationIndex] = data[i + 0];
            destinationBuffer[destinationIndex + 1] = (byte) 0xFF;
            destinationIndex += 2;
        }

    }
}
