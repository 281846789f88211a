package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.Rectangle;

/**
 * PNG RGBA 32 bpp to RGB 32 bpp color converter.
 */
public class Rgba32PngToRgb32Converter extends ColorConverter {
    private static final int SampleSize = 4;

    /**
     * Initializes a new instance of the {@link Rgba32PngToRgb32Converter} class.
     *
     * @param desiredWidth      The desired width of the output converted pixels.
     * @param desiredHeight     The desired height of the output converted pixels.
     * @param desiredStride     The desired stride of the image.
     * @param sourceFormat      Source colors format.
     * @param desiredRectangle  The desired area.
     * @param destinationFormat Destination colors format.
     * @param destinationStride The destination stride.
     */
    public Rgba32PngToRgb32Converter(int desiredWidth, int desiredHeight, int desiredStride,
                                     PixelDataFormat sourceFormat, Rectangle desiredRectangle, PixelDataFormat destinationFormat,
                                     int destinationStride)
    {
        super(desiredWidth, desiredHeight, desiredStride, sourceFormat, desiredRectangle.Clone(), destinationFormat, destinationStride);
    }

    @Override
    protected void convert(byte[] data, int offset, int bitStart, int samplesCount, int linesCount, byte[] outputData, int outputOffset, int destinationBytesPerLine) {
        for (int i = 0; i < linesCount; i++) {
            // Lines start LineSize bytes apart in the input and destinationBytesPerLine bytes
            // apart in the output. Both sides use 4 bytes per pixel.
            int lineStart = offset + LineSize * i;
            int outputIndex = i * destinationBytesPerLine + outputOffset;
            int inputIndex = lineStart;

            for (int sample = 0; sample < samplesCount; sample++) {
                // Red and blue swap places, and alpha stays in the fourth byte.
                byte blue = data[inputIndex++];
                byte green = data[inputIndex++];
                byte red = data[inputIndex++];
                byte opacity = data[inputIndex++];

                outputData[outputIndex++] = red;
                outputData[outputIndex++] = green;
                outputData[outputIndex++] = blue;
                outputData[outputIndex++] = opacity;
            }
        }
    }
}
