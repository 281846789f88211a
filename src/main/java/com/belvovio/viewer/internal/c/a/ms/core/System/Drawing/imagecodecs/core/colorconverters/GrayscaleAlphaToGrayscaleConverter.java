package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;

public class GrayscaleAlphaToGrayscaleConverter extends ColorConverter {
    public GrayscaleAlphaToGrayscaleConverter(int width, int height, int lineSize, PixelDataFormat sourceFormat, Rectangle desiredRectangle, PixelDataFormat destinationFormat, int destinationLineSize) {
        super(width, height, lineSize, sourceFormat, desiredRectangle.Clone(), destinationFormat, destinationLineSize);
    }

    @Override
    protected void convert(byte[] data, int dataOffset, int leftBits, int width, int height, byte[] destByteData, int destDataOffset, int destLineBytesWidth) {
        int destOffset = 0;

        // Walks the whole data array from index 0 and writes from index 0 of destByteData. It
        // keeps the first byte of each two-byte pair, so the output is half as long as data.
        for (int i = 0; i < data.length; i += 2) {
            destByteData[destOffset++] = data[i];
        }

    }
}
