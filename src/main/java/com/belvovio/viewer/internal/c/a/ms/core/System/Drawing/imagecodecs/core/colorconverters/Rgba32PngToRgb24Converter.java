package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.Rectangle;

/**
 * PNG RGBA 32 bpp to RGB 24 bpp color converter.
 */
public class Rgba32PngToRgb24Converter extends ColorConverter {
    private static final int SampleSize = 4;

    /**
     * Initializes a new instance of the {@link Rgba32PngToRgb24Converter} class.
     *
     * @param desiredWidth      The desired width of the output converted pixels.
     * @param desiredHeight     The desired height of the output converted pixels.
     * @param desiredStride     The desired stride of the image.
     * @param sourceFormat      Source colors format.
     * @param desiredRectangle  The desired rectangle.
     * @param destinationFormat Destination colors format.
     * @param destinationStride The destination stride.
     */
    public Rgba32PngToRgb24Converter(int desiredWidth, int desiredHeight, int desiredStride,
                                     PixelDataFormat sourceFormat, Rectangle desiredRectangle, PixelDataFormat destinationFormat,
                                     int destinationStride)
    {
        super(desiredWidth, desiredHeight, desiredStride, sourceFormat, desiredRectangle.Clone(), destinationFormat, destinationStride);
    }

    @Override
    protected void convert(byte[] data, int offset, int bitStart, int samplesCount, int linesCount, byte[] outputData, int outputOffset, int destinationBytesPerLine) {
        for (int i = 0; i < linesCount; i++) {
            int lineStart = offset + LineSize * i;
            // Output advances 3 bytes per pixel while input advances 4, so a destination line
            // needs at least 3 * samplesCount bytes.
            int outputIndex = i * destinationBytesPerLine + outputOffset;
            int inputIndex = lineStart;

            for (int sample = 0; sample < samplesCount; sample++) {
                // Input bytes are blue, green, red, alpha. Output is red, green, blue, so red and
                // blue swap places and alpha is dropped.
                byte blue = data[inputIndex++];
                byte green = data[inputIndex++];
                byte red = data[inputIndex++];
                // skip the alpha byte
                inputIndex++;
                outputData[outputIndex++] = red;
                outputData[outputIndex++] = green;
                outputData[outputIndex++] = blue;
            }
        }
    }
}
