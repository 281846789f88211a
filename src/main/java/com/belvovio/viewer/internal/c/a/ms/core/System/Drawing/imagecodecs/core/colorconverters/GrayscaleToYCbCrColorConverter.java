/*
 * Converts 8-bit grayscale lines to three-byte YCbCr pixels: the gray byte becomes the luma Y and
 * both chroma bytes are set to 0x80, the midpoint that carries no color.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;

public class GrayscaleToYCbCrColorConverter extends ColorConverter {

    public GrayscaleToYCbCrColorConverter(int width, int height, int lineSize, PixelDataFormat sourceFormat, Rectangle desiredRectangle, PixelDataFormat destinationFormat, int destinationLineSize) {
        super(width, height, lineSize, sourceFormat, desiredRectangle.Clone(), destinationFormat, destinationLineSize);
    }

    /**
     * Writes three bytes per source byte for samplesCount bytes of each of linesCount lines;
     * lines start LineSize and dstBytesPerLine bytes apart.
     */
    @Override
    protected void convert(byte[] src, int byteStart, int bitStart, int samplesCount, int linesCount, byte[] dst, int dstByteStart, int dstBytesPerLine) {

        for (int y = 0; y < linesCount; y++) {
            // Both indices are reset at each line start, so padding between lines in either buffer
            // is skipped.
            int srcInd = byteStart + LineSize * y;
            int dstInd = dstByteStart + dstBytesPerLine * y;
            for (int x = 0; x < samplesCount; x++) {
                dst[dstInd++] = src[srcInd++];
                // 0x80 is 128, the zero point of the unsigned chroma range 0..255, so gray 0x64
                // becomes Y 0x64, Cb 0x80, Cr 0x80 and stays neutral.
                dst[dstInd++] = (byte) 0x80;
                dst[dstInd++] = (byte) 0x80;
            }
        }
    }
}
