/*
 * Converts 8-bit grayscale lines to three-byte RGB by copying each gray byte into all three
 * channels, so every pixel stays neutral.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;

public class GrayscaleToRgb24Converter extends ColorConverter {
    public GrayscaleToRgb24Converter(int width, int height, int lineSize, PixelDataFormat sourceFormat, Rectangle desiredRectangle, PixelDataFormat destinationFormat, int destinationLineSize) {
        super(width, height, lineSize, sourceFormat, desiredRectangle.Clone(), destinationFormat, destinationLineSize);
    }

    @Override
    protected void convert(byte[] src, int byteStart, int bitStart, int samplesCount, int linesCount, byte[] dst, int dstByteStart, int dstBytesPerLine) {
        for (int d = 0; d < linesCount; d++) {
            // Source lines start LineSize bytes apart from byteStart and destination lines
            // dstBytesPerLine bytes apart from dstByteStart, so padding at line ends is skipped
            // rather than accumulated.
            int lineStart = byteStart + LineSize * d;
            int offset = d * dstBytesPerLine + dstByteStart;
            // Each sample takes three destination bytes, so dstBytesPerLine must be at least 3 *
            // samplesCount; gray 0x7F gives 0x7F, 0x7F, 0x7F.
            for (int w = 0; w < samplesCount; w++) {
                byte gray = src[w + lineStart];
                dst[offset++] = gray;
                dst[offset++] = gray;
                dst[offset++] = gray;
            }
        }
    }
}
