package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.Rectangle;
import com.belvovio.viewer.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.interfaces.IColorPalette;

/**
 * RGBA 32 bpp to indexed color converter.
 */
class Rgba32PngToIndexedConverter extends RgbToIndexedConverter {
    /**
     * Pending output byte. Indices are OR-ed into it until it is flushed, and it is reset to 0
     * after every flush.
     */
    private byte currentByte;

    /**
     * Initializes a new instance of the {@link Rgba32PngToIndexedConverter} class.
     *
     * @param desiredWidth       The desired width of the output converted pixels.
     * @param desiredHeight      The desired height of the output converted pixels.
     * @param desiredStride      The desired stride of the image.
     * @param sourceFormat       Source colors format.
     * @param desiredRectangle   The desired area.
     * @param destinationFormat  Destination colors format.
     * @param destinationStride  The destination stride.
     * @param destinationPalette Destination color palette.
     * @param fallbackIndex      Fallback index.
     */
    public Rgba32PngToIndexedConverter(int desiredWidth, int desiredHeight, int desiredStride,
                                       PixelDataFormat sourceFormat, Rectangle desiredRectangle, PixelDataFormat destinationFormat,
                                       int destinationStride, IColorPalette destinationPalette, int fallbackIndex)
    {
        super(desiredWidth, desiredHeight, desiredStride, sourceFormat, desiredRectangle.Clone(),
                destinationFormat, destinationStride, destinationPalette, fallbackIndex);
    }

    @Override
    protected void convertToIndexed(byte[] data, int offset, int bitStart, int samplesCount, int linesCount, byte[] outputData, int outputOffset, int destBytesCount, int lineStartShift) {
        for (int i = 0; i < linesCount; i++) {
            int lineStart = offset + LineSize * i;
            int outputIndex = i * destBytesCount + outputOffset;
            // Each line restarts at the shift derived from bitStart.
            int currentBitShift = lineStartShift;
            int inputIndex = lineStart;
            for (int sample = 0; sample < samplesCount; sample++) {
                // The palette lookup always uses a fully opaque color.
                int alpha = 255;
                int red = data[inputIndex++] & 0xff;
                int green = data[inputIndex++] & 0xff;
                int blue = data[inputIndex++] & 0xff;
                inputIndex++;
                int argb = (alpha << 24) | (red << 16) | (green << 8) | blue;
                int colorIndex = DestinationPalette.getNearestColorIndex(argb);

                // An index too large for DestinationPixelSize bits is replaced by FallbackIndex.
                if (colorIndex > DestMask) {
                    colorIndex = FallbackIndex;
                }

                int currentByteUnsigned = currentByte & 0xFF;
                // Places the index at the current bit position. The byte cast drops any bits
                // shifted past bit 7.
                int colorIndexUnSigned = (byte) (colorIndex << currentBitShift) & 0xFF;
                int or = currentByteUnsigned | colorIndexUnSigned;
                currentByte = (byte) or;

                currentBitShift -= DestinationPixelSize;

                // Flushes when the byte is full or at the last sample of a line, so every line
                // starts on a fresh byte. For example, with 4-bit pixels, 5 samples take 3 bytes
                // and the last low nibble is 0.
                if ((currentBitShift < 0) || ((sample + 1) == samplesCount)) {
                    currentBitShift = InitialBitShift;
                    outputData[outputIndex++] = currentByte;
                    currentByte = 0;
                }
            }
        }
    }
}
