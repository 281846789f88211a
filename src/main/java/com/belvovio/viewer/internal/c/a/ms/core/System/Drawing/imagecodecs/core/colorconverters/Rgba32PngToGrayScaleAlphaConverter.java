package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.Rectangle;

/**
 * PNG RGBA 32 bpp to GrayScaleAlpha 16 bpp color converter.
 */
public class Rgba32PngToGrayScaleAlphaConverter extends ColorConverter {
    /**
     * Initializes a new instance of the {@link Rgba32PngToGrayScaleAlphaConverter} class
     *
     * @param desiredWidth      The desired width of the output converted pixels.
     * @param desiredHeight     The desired height of the output converted pixels.
     * @param desiredStride     The desired stride of the image.
     * @param sourceFormat      Source colors format.
     * @param desiredRectangle  The desired area.
     * @param destinationFormat Destination colors format.
     * @param destinationStride The destination stride.
     */
    public Rgba32PngToGrayScaleAlphaConverter(int desiredWidth, int desiredHeight, int desiredStride,
                                              PixelDataFormat sourceFormat, Rectangle desiredRectangle, PixelDataFormat destinationFormat, int destinationStride)
    {
        super(desiredWidth, desiredHeight, desiredStride, sourceFormat, desiredRectangle.Clone(), destinationFormat, destinationStride);
    }

    @Override
    protected void convert(byte[] data, int offset, int bitStart, int samplesCount, int linesCount, byte[] outputData, int outputOffset, int destinationBytesPerLine) {
        // Lines start LineSize bytes apart in the input and destinationBytesPerLine bytes apart in
        // the output, so any padding at line ends is skipped.
        for (int i = 0; i < linesCount; i++) {
            int lineStart = offset + LineSize * i;
            int outputIndex = i * destinationBytesPerLine + outputOffset;
            int inputIndex = lineStart;

            for (int sample = 0; sample < samplesCount; sample++) {
                // Input pixels are 4 bytes in red, green, blue, alpha order. The weights sum to 1,
                // so gray stays within 0..255, and the cast truncates rather than rounds.
                byte red = data[inputIndex++];
                byte green = data[inputIndex++];
                byte blue = data[inputIndex++];
                // Copied unchanged into the second output byte, making 2 bytes per pixel.
                byte opacity = data[inputIndex++];
                // luminance with the 0.2126 / 0.7152 / 0.0722 weights
                outputData[outputIndex++] = (byte) (0.2126 * (red & 0xff) + 0.7152 * (green & 0xff) + 0.0722 * (blue & 0xff));
                outputData[outputIndex++] = opacity;
            }
        }
    }
}
