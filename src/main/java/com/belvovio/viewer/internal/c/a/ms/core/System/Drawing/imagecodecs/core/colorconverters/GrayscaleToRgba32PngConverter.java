/*
 * Converts 8-bit grayscale lines to four-byte RGBA pixels, repeating the gray byte in the three
 * color channels and writing 0xFF as alpha so every pixel is opaque.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;

public class GrayscaleToRgba32PngConverter extends ColorConverter {
    public GrayscaleToRgba32PngConverter(int width, int height, int lineSize, PixelDataFormat sourceFormat, Rectangle desiredRectangle, PixelDataFormat destinationFormat, int destinationLineSize) {
        super(width, height, lineSize, sourceFormat, desiredRectangle.Clone(), destinationFormat, destinationLineSize);
    }

    @Override
    protected void convert(byte[] src, int byteStart, int bitStart, int samplesCount, int linesCount, byte[] dst, int dstByteStart, int dstBytesPerLine) {

        for (int d = 0; d < linesCount; d++) {
            int lineStart = byteStart + LineSize * d;
            // The destination offset restarts at each line from dstByteStart plus whole line
            // strides, so padding between lines is skipped.
            int offset = d * dstBytesPerLine + dstByteStart;
            // Four destination bytes per sample, so dstBytesPerLine must be at least 4 *
            // samplesCount; gray 0x20 becomes 0x20, 0x20, 0x20, 0xFF.
            for (int w = 0; w < samplesCount; w++) {
                byte gray = src[w + lineStart];
                dst[offset++] = gray;
                dst[offset++] = gray;
                dst[offset++] = gray;
                dst[offset++] = (byte) 0xFF;
            }
        }

    }
}
