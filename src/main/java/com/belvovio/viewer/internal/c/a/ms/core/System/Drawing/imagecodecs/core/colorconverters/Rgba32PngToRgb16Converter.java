package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.Rectangle;

/**
 * PNG RGBA 32 bpp to RGB 16 bpp color converter.
 */
public class Rgba32PngToRgb16Converter extends ColorConverter {
    /**
     * Keeps only the low 5 bits of each scaled channel.
     */
    private static final int ByteMask = 31;
    private static final int SampleSize = 4;

    /**
     * Initializes a new instance of the {@link Rgba32PngToRgb16Converter} class.
     *
     * @param desiredWidth      The desired width of the output converted pixels.
     * @param desiredHeight     The desired height of the output converted pixels.
     * @param desiredStride     The desired stride of the image.
     * @param sourceFormat      Source colors format.
     * @param desiredRectangle  The desired rectangle.
     * @param destinationFormat Destination colors format.
     * @param destinationStride The destination stride.
     */
    public Rgba32PngToRgb16Converter(int desiredWidth, int desiredHeight, int desiredStride,
                                     PixelDataFormat sourceFormat, Rectangle desiredRectangle, PixelDataFormat destinationFormat,
                                     int destinationStride)
    {
        super(desiredWidth, desiredHeight, desiredStride, sourceFormat, desiredRectangle.Clone(), destinationFormat, destinationStride);
    }

    @Override
    protected void convert(byte[] data, int offset, int bitStart, int samplesCount, int linesCount, byte[] outputData, int outputOffset, int destinationBytesPerLine) {
        // Lines start LineSize bytes apart in the input and destinationBytesPerLine bytes apart in
        // the output.
        for (int i = 0; i < linesCount; i++) {
            int lineStart = offset + LineSize * i;
            int outputIndex = i * destinationBytesPerLine + outputOffset;
            int inputIndex = lineStart;

            for (int sample = 0; sample < samplesCount; sample++) {
                // Input bytes are blue, green, red, alpha. Red goes to bits 0-4, green to 5-9 and
                // blue to 10-14, and bit 15 stays 0.
                byte blue = data[inputIndex++];
                byte green = data[inputIndex++];
                byte red = data[inputIndex++];
                // skip the alpha byte
                inputIndex++;
                // 5 bits per channel, scaled from 0..255 to 0..31
                int result = (ByteMask & (int) (((red & 0xff) / 8.225806451612904) + 0.5)) |
                        ((ByteMask & (int) (((green & 0xff) / 8.225806451612904) + 0.5)) << 5) |
                        ((ByteMask & (int) (((blue & 0xff) / 8.225806451612904) + 0.5)) << 10);
                // Written low byte first. With the +0.5 rounding, 128 scales to 16 and 255 scales
                // to 31.
                outputData[outputIndex++] = (byte) result;
                outputData[outputIndex++] = (byte) ((result & 0xFF00) >> 8);
            }
        }
    }
}
