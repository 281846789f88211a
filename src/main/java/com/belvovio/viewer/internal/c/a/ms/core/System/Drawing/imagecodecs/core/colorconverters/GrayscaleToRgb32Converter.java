/*
 * Converts 8-bit grayscale lines to four-byte pixels, filling the first three bytes of each with
 * the gray value.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;

public class GrayscaleToRgb32Converter extends ColorConverter {
    public GrayscaleToRgb32Converter(int width, int height, int lineSize, PixelDataFormat sourceFormat, Rectangle desiredRectangle, PixelDataFormat destinationFormat, int destinationLineSize) {
        super(width, height, lineSize, sourceFormat, desiredRectangle.Clone(), destinationFormat, destinationLineSize);
    }

    @Override
    protected void convert(byte[] src, int byteStart, int bitStart, int samplesCount, int linesCount, byte[] dst, int dstByteStart, int dstBytesPerLine) {
        for (int d = 0; d < linesCount; d++) {
            int lineStart = byteStart + LineSize * d;
            // The destination offset is recomputed from dstByteStart for each line, so any padding
            // after a line in either buffer is skipped.
            int offset = d * dstBytesPerLine + dstByteStart;
            // Each sample advances the destination by four bytes, so a line of 10 samples needs
            // dstBytesPerLine of at least 40; whatever the buffer already held in each fourth byte
            // survives.
            for (int w = 0; w < samplesCount; w++) {
                byte gray = src[w + lineStart];
                dst[offset++] = gray;
                dst[offset++] = gray;
                dst[offset++] = gray;
                // fourth byte is left untouched
                offset++;
            }
        }
    }
}
