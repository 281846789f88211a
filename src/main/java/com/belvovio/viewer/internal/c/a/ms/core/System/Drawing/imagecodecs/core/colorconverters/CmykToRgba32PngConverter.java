/*
 * Converts rows of CMYK samples into 32-bit pixels laid out red, green, blue, alpha, with alpha
 * always 0xFF. Each colour channel is 255 times the product of its ink and black complements,
 * where a stored 255 means no ink, clamped to 0 to 255 and truncated. Unlike the fixed-stride
 * converters, samples are located through the source format's channel count.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.c.a.ms.System.msMath;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;

public class CmykToRgba32PngConverter extends ColorConverter
{
    public CmykToRgba32PngConverter(
        int width, int height, int lineSize, PixelDataFormat sourceFormat,
        Rectangle desiredRectangle, PixelDataFormat destinationFormat, int destinationLineSize)
    {
        super(
            width, height, lineSize, sourceFormat, desiredRectangle.Clone(), destinationFormat,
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
                // Stepping by the channel count lets sources with extra channels per sample be
                // read; only the first four bytes are used.
                int x = offset * SourceFormat.getChannelsCount() + inputOffset;
                double c = 1.0 - (sourceData[x++] & 0xFF) / 255.0;
                double m = 1.0 - (sourceData[x++] & 0xFF) / 255.0;
                double yellow = 1.0 - (sourceData[x++] & 0xFF) / 255.0;
                double k = 1.0 - (sourceData[x++] & 0xFF) / 255.0;
                // Red first; CMYK bytes (255, 0, 0, 255) write 255, 0, 0, 255.
                destinationData[outputOffset++] = (byte) msMath.max(0, msMath.min(255, 255 * (1 - c) * (1 - k)));
                destinationData[outputOffset++] = (byte) msMath.max(0, msMath.min(255, 255 * (1 - m) * (1 - k)));
                destinationData[outputOffset++] = (byte) msMath.max(0, msMath.min(255, 255 * (1 - yellow) * (1 - k)));
                // -1 stores 0xFF, full opacity.
                destinationData[outputOffset++] = -1;
            }
        }
    }
}
