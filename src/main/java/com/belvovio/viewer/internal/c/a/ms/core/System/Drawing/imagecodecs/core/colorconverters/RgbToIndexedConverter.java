package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.ported.dotnet.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.ported.dotnet.ms.System.msMath;
import com.belvovio.viewer.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.Rectangle;
import com.belvovio.viewer.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.interfaces.IColorPalette;

/**
 * Rgb to indexed color converter.
 */
public abstract class RgbToIndexedConverter extends ColorConverter {
    protected final int DestMask;
    protected final IColorPalette DestinationPalette;
    protected final int FallbackIndex;
    protected final int InitialBitShift;
    protected final int Ratio;
    protected final int SampleSize;
    protected final int SamplesPerByte;

    /**
     * Initializes a new instance of the {@link RgbToIndexedConverter} class.
     *
     * @param desiredWidth      The desired width of the output converted pixels.
     * @param desiredHeight     The desired height of the output converted pixels.
     * @param desiredStride     The desired stride of the image.
     * @param sourceFormat      Source colors format.
     * @param desiredRectangle  The desired area.
     * @param destinationFormat Destination colors format.
     * @param destinationStride The destination stride.
     * @param destinationPalette Destination color palette.
     * @param fallbackIndex     Fallback index.
     * @throws ArgumentNullException if the destination pixel size is 8 bits or less and destinationPalette is null.
     */
    protected RgbToIndexedConverter(int desiredWidth, int desiredHeight, int desiredStride, PixelDataFormat sourceFormat,
                                    Rectangle desiredRectangle, PixelDataFormat destinationFormat, int destinationStride, IColorPalette destinationPalette, int fallbackIndex)
    {
        super(desiredWidth, desiredHeight, desiredStride, sourceFormat, desiredRectangle.Clone(), destinationFormat, destinationStride);
        // A palette is required only for destination pixels of 8 bits or less. Larger destinations
        // may pass null.
        if ((DestinationPixelSize <= 8) && (destinationPalette == null)) {
            throw new ArgumentNullException("destinationPalette");
        }

        DestinationPalette = destinationPalette;
        // Mask covering every bit of one index: 4-bit pixels give 15 and 1-bit pixels give 1.
        DestMask = (int) msMath.pow(2.0, DestinationPixelSize) - 1;
        FallbackIndex = fallbackIndex;
        // With 4-bit pixels, two samples share each output byte.
        SamplesPerByte = 8 / DestinationPixelSize;
        Ratio = SourcePixelSize / DestinationPixelSize;
        // Bytes per source pixel; a 32-bit source gives 4.
        SampleSize = SourcePixelSize / 8;
        // Shift for the first sample in a byte, because the highest bits are filled first.
        InitialBitShift = 8 - DestinationPixelSize;
    }

    @Override
    protected void convert(byte[] data, int offset, int bitStart, int samplesCount, int linesCount, byte[] outputData, int outputOffset, int destinationBytesPerLine) {
        // Starting shift comes from where bitStart falls inside a destination byte. With a 32-bit
        // source and 4-bit destination, bitStart 0 gives shift 4 (high nibble) and bitStart 32
        // gives shift 0 (low nibble).
        convertToIndexed(data, offset, bitStart, samplesCount, linesCount, outputData, outputOffset, destinationBytesPerLine, (SamplesPerByte - ((bitStart / SourcePixelSize) % SamplesPerByte) - 1) * DestinationPixelSize);
    }

    protected abstract void convertToIndexed(byte[] data, int offset, int bitStart, int samplesCount, int linesCount, byte[] outputData, int outputOffset, int destinationBytesPerLine, int initialBitShift);
}
