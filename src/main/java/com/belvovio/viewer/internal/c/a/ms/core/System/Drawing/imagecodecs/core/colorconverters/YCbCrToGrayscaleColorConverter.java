package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;

/**
 * Keeps only the Y sample of each YCbCr triple as one gray byte. Cb and Cr are dropped.
 */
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
        // Covers the whole data array from index 0 and writes into the destination from index 0,
        // one byte per started triple, whatever the row arguments say.
        for (int i = 0; i < data.length; i += 3) {
            destinationBuffer[destinationIndex++] = data[i];
        }

    }
}
