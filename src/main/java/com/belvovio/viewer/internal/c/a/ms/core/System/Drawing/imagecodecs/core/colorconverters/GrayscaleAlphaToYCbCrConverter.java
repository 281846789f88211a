package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;

public class GrayscaleAlphaToYCbCrConverter extends ColorConverter {
    public GrayscaleAlphaToYCbCrConverter(int width, int height, int lineSize, PixelDataFormat sourceFormat, Rectangle desiredRectangle, PixelDataFormat destinationFormat, int destinationLineSize) {
        super(width, height, lineSize, sourceFormat, desiredRectangle.Clone(), destinationFormat, destinationLineSize);
    }

    @Override
    protected void convert(byte[] data, int dataOffset, int leftBits, int width, int height, byte[] destByteData, int destDataOffset, int destLineBytesWidth) {
        int destOffset = 0;

        // Walks all of data from index 0. Y takes the gray byte; Cb and Cr are -128, the byte
        // 0x80, the neutral chroma for gray.
        for (int i = 0; i < data.length; i += 2) {
            destByteData[destOffset] = data[i];
            destByteData[destOffset + 1] = -128;
            destByteData[destOffset + 2] = -128;
            destOffset += 3;
        }

    }
}
