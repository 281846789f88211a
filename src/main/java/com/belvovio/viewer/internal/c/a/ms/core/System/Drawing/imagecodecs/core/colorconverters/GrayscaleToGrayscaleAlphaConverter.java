/*
 * Expands one-byte gray samples into gray-and-alpha pairs, with every alpha byte set to 0xFF so
 * each pixel is fully opaque.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;

public class GrayscaleToGrayscaleAlphaConverter extends ColorConverter {

    public GrayscaleToGrayscaleAlphaConverter(int width, int height, int lineSize, PixelDataFormat sourceFormat, Rectangle desiredRectangle, PixelDataFormat destinationFormat, int destinationLineSize) {
        super(width, height, lineSize, sourceFormat, desiredRectangle.Clone(), destinationFormat, destinationLineSize);
    }

    @Override
    protected void convert(byte[] src, int byteStart, int bitStart, int samplesCount, int linesCount, byte[] dst, int dstByteStart, int dstBytesPerLine) {
        int dstInd = 0;
        // Walks every byte of src from index 0 and writes pairs from dst index 0, so dst needs at
        // least twice src.length bytes or an ArrayIndexOutOfBoundsException is thrown; gray 0x40
        // becomes 0x40, 0xFF.
        for (byte b : src) {
            dst[dstInd] = b;
            dst[dstInd + 1] = (byte) 0xFF;
            dstInd += 2;
        }
    }
}
