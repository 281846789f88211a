package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.ported.dotnet.ms.System.msMath;
import com.belvovio.viewer.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.Rectangle;

/**
 * PNG RGBA 32 bpp to CMYK 32 bpp color converter.
 */
public class Rgba32PngToCMYKColorConverter extends ColorConverter {
    /**
     * Initializes a new instance of the {@link Rgba32PngToCMYKColorConverter} class.
     *
     * @param desiredWidth      The desired width of the output converted pixels.
     * @param desiredHeight     The desired height of the output converted pixels.
     * @param desiredStride     The desired stride of the image.
     * @param sourceFormat      Source colors format.
     * @param desiredRectangle  The desired area.
     * @param destinationFormat Destination colors format.
     * @param destinationStride The destination stride.
     */
    public Rgba32PngToCMYKColorConverter(int desiredWidth, int desiredHeight, int desiredStride,
                                         PixelDataFormat sourceFormat, Rectangle desiredRectangle, PixelDataFormat destinationFormat, int destinationStride)
    {
        super(desiredWidth, desiredHeight, desiredStride, sourceFormat, desiredRectangle.Clone(), destinationFormat, destinationStride);
    }

    @Override
    protected void convert(byte[] data, int offset, int bitStart, int samplesCount, int linesCount, byte[] outputData, int outputOffset, int destinationBytesPerLine) {
        SourceFormat.getChannelsCount();
        for (int i = 0; i < linesCount; i++) {
            int lineStart = offset + LineSize * i;
            int outputIndex = i * destinationBytesPerLine + outputOffset;
            int inputIndex = lineStart;
            for (int sample = 0; sample < samplesCount; sample++) {
                byte blue = data[inputIndex++];
                byte green = data[inputIndex++];
                byte red = data[inputIndex++];
                // skip the alpha byte
                inputIndex++;

                // Input bytes are in blue, green, red, alpha order. Each color byte is inverted to
                // a 0..1 ink level.
                double c = 1 - (blue & 0xff) / 255.0;
                double m = 1 - (green & 0xff) / 255.0;
                double y = 1 - (red & 0xff) / 255.0;

                // Black is the amount common to all three inks. Taking the min with 1 caps it at
                // 1.
                double k = msMath.min(msMath.min(msMath.min(1, c), m), y);

                // Near-pure black would make the division below nearly zero, so only K is kept.
                // All-zero color bytes give 0, 0, 0, 255.
                if (msMath.abs(k - 1) < 0.001) {
                    c = 0;
                    m = 0;
                    y = 0;
                } else {
                    // Removes the black part and rescales the remainder to 0..1. Bytes 0, 0, 255
                    // give 255, 255, 0, 0.
                    c = (c - k) / (1 - k);
                    m = (m - k) / (1 - k);
                    y = (y - k) / (1 - k);
                }
                // Each value is clamped to 0..255 and then truncated, not rounded.
                outputData[outputIndex++] = (byte) (int) msMath.max(0, msMath.min(255, c * 255));
                outputData[outputIndex++] = (byte) (int) msMath.max(0, msMath.min(255, m * 255));
                outputData[outputIndex++] = (byte) (int) msMath.max(0, msMath.min(255, y * 255));
                outputData[outputIndex++] = (byte) (int) msMath.max(0, msMath.min(255, k * 255));
            }
        }
    }
}
