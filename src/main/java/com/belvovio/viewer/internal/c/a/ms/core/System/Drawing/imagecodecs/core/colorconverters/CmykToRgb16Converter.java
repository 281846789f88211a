/*
 * Converts rows of CMYK samples into 16-bit RGB555 pixels written low byte first. Each sample is
 * four bytes in which 255 means no ink, turned into clamped 8-bit red, green and blue, and each
 * channel is then scaled down to five bits with rounding and packed blue in the low bits, green in
 * the middle and red on top.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.c.a.ms.System.msMath;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;

public class CmykToRgb16Converter extends ColorConverter
{

    private static final int SampleSize = 4;
    /**
     * Five-bit mask (0b11111) that keeps each scaled channel within 0 to 31.
     */
    private static final int ByteMask = 31;

    public CmykToRgb16Converter(
        int width, int height, int lineSize, PixelDataFormat sourceFormat, Rectangle desiredRectangle,
        PixelDataFormat destinationFormat, int destinationLineSize)
    {
        super(width, height, lineSize, sourceFormat, desiredRectangle.Clone(), destinationFormat,
            destinationLineSize);
    }

    @Override
    protected void convert(
        byte[] sourceData, int sourceOffset, int bitStart, int samplesCount, int desiredHeight,
        byte[] destinationData, int destinationOffset, int destinationBytesPerLine)
    {
        for (int y = 0; y < desiredHeight; y++)
        {
            int inputOffset = sourceOffset + LineSize * y;
            int outputOffset = y * destinationBytesPerLine + destinationOffset;

            for (int offset = 0; offset < samplesCount; offset++)
            {
                // The source stride is fixed at SampleSize, four bytes, whatever the source format
                // reports.
                int x = offset * SampleSize + inputOffset;
                double c = 1.0 - (sourceData[x++] & 0xFF) / 255.0;
                double m = 1.0 - (sourceData[x++] & 0xFF) / 255.0;
                double yellow = 1.0 - (sourceData[x++] & 0xFF) / 255.0;
                double k = 1.0 - (sourceData[x] & 0xFF) / 255.0;
                // The byte casts wrap values above 127 to negative numbers; the 0xFF masks below
                // restore 0 to 255.
                byte red = (byte) msMath.max(0, msMath.min(255, 255 * (1 - c) * (1 - k)));
                byte green = (byte) msMath.max(0, msMath.min(255, 255 * (1 - m) * (1 - k)));
                byte blue = (byte) msMath.max(0, msMath.min(255, 255 * (1 - yellow) * (1 - k)));

                // 8.2258... = 255 / 31: scales each channel to 5 bits (RGB555)
                int pixel = ByteMask & (int) (((blue & 0xFF) / 8.225806451612904 + 0.5));
                // Green goes into bits 5 to 9; for example 128 / 8.2258 = 15.56, plus 0.5
                // truncates to 16, while 255 maps exactly to 31.
                pixel |= (ByteMask & (int) (((green & 0xFF) / 8.225806451612904 + 0.5))) << 5;
                // Red takes bits 10 to 14, so the highest value is 31 << 10 = 0x7C00 and bit 15
                // stays zero.
                pixel |= (ByteMask & (int) (((red & 0xFF) / 8.225806451612904 + 0.5))) << 10;
                // Low byte first, then the high byte, giving little-endian order.
                destinationData[outputOffset++] = (byte) (pixel & 0x00FF);
                destinationData[outputOffset++] = (byte) ((pixel & 0xFF00) >> 8);
            }
        }
    }
}
