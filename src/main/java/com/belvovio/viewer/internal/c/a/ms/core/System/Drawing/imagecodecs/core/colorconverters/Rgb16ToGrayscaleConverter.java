/*
 * Converts a rectangle of 16-bit pixels, five bits per channel, into one weighted gray byte per
 * pixel. offset is where the first source row starts, and later rows follow at LineSize steps.
 * samplesCount and linesCount give the rectangle's width and height. Output rows begin
 * destinationBytesPerLine apart in outputData, and each pixel takes one byte there.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;

public class Rgb16ToGrayscaleConverter extends ColorConverter {
    private static final int SampleSize = 2;

    public Rgb16ToGrayscaleConverter(int width, int height, int lineSize, PixelDataFormat sourceFormat, Rectangle desiredRectangle, PixelDataFormat destinationFormat, int destinationLineSize) {
        super(width, height, lineSize, sourceFormat, desiredRectangle.Clone(), destinationFormat, destinationLineSize);
    }

    @Override
    protected void convert(byte[] data, int offset, int bitStart, int samplesCount, int linesCount, byte[] outputData, int outputOffset, int destinationBytesPerLine) {
        for (int yCounter = 0; yCounter < linesCount; ++yCounter) {
            // Source row starts are computed from the stride, so any bytes between rows are
            // skipped.
            int sourceCurrentIndex = offset + LineSize * yCounter;

            int destinationCurrentIndex = outputOffset + yCounter * destinationBytesPerLine;
            for (int xCounter2 = 0; xCounter2 < samplesCount; ++xCounter2) {
                int xCounter = 0;
                // little-endian 16-bit sample with 5 bits per channel
                int ptr = (int) data[sourceCurrentIndex + xCounter++] & 0xff | ((int) data[sourceCurrentIndex + xCounter++] & 0xff) << 8;

                // Scaling by about 255/31 plus 0.5 rounds each 5-bit field to 0..255; for example,
                // 16 becomes 132. Values above 127 come out negative after the byte cast.
                int r = (byte) (0.5 + ((ptr & 0x7C00) >> 10) * 8.2258064516129d);
                int g = (byte) (0.5 + ((ptr & 0x3E0) >> 5) * 8.2258064516129d);
                int b = (byte) (0.5 + ((ptr & 0x1F)) * 8.2258064516129d);

                sourceCurrentIndex += SampleSize;
                // Masking with 0xFF restores 0..255 before weighting. With r = 255 and g = b = 0
                // the result is 54.213, truncated to 54.
                int gValue = (int) (0.2126 * (r & 0xFF) + 0.7152 * (g & 0xFF) + 0.0722 * (b & 0xFF));

                // One byte per pixel, so the output index advances by exactly samplesCount within
                // each row.
                outputData[destinationCurrentIndex++] = (byte) gValue;
            }
        }
    }
}
