/*
 * Converts rows of 4-byte pixels into 3-byte Y, Cb, Cr triples using integer arithmetic only. The
 * constructor fills one table of eight 256-entry segments, each holding one channel weight times
 * every byte value, scaled by 65536. For each output channel, convert sums three table entries and
 * shifts right by 16. Input rows start LineSize bytes apart and output rows
 * destinationBytesPerLine bytes apart.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.Rectangle;

/**
 * RGB32 to YCbCr color converter.
 */
public class Rgb32ToYCbCrColorConverter extends ColorConverter {
    /**
     * Weights are scaled by 2^16 so that fractional coefficients survive integer sums.
     */
    private static final int Scalebits = 16;
    private static final int BCbOff = 256 * 5;
    private static final int BCrOff = 256 * 7;
    private static final int ByOff = 256 * 2;
    /**
     * 128 << 16 becomes +128 after the final shift, which centres Cb and Cr.
     */
    private static final int CbcrOffset = 128 << Scalebits;
    private static final int GCbOff = 256 * 4;
    private static final int GCrOff = 256 * 6;
    private static final int GyOff = 256;
    /**
     * Adds 0.5 before the shift, so the shift rounds instead of truncating.
     */
    private static final int Half = 1 << (Scalebits - 1);
    private static final int RCbOff = 256 * 3;
    /**
     * This segment serves both blue in Cb and red in Cr, because both use weight 0.5 with the same
     * offset and rounding.
     */
    private static final int RCrOff = BCbOff;
    private static final int RyOff = 0;
    private static final int TableSize = 256 * 8;

    private final int[] rgbYccTable = new int[TableSize];

    /**
     * Initializes a new instance of the {@link Rgb32ToYCbCrColorConverter} class.
     *
     * @param desiredWidth      The desired width of the output converted pixels.
     * @param desiredHeight     The desired height of the output converted pixels.
     * @param desiredStride     The desired stride of the image.
     * @param sourceFormat      Source colors format.
     * @param desiredRectangle  The desired rectangle of the image.
     * @param destinationFormat Destination colors format.
     * @param destinationStride The destination stride.
     */
    public Rgb32ToYCbCrColorConverter(int desiredWidth, int desiredHeight, int desiredStride, PixelDataFormat sourceFormat, Rectangle desiredRectangle, PixelDataFormat destinationFormat, int destinationStride) {
        super(desiredWidth, desiredHeight, desiredStride, sourceFormat, desiredRectangle.Clone(), destinationFormat, destinationStride);
        for (int i = 0; i <= 0xFF; i++) {
            rgbYccTable[RyOff + i] = Rgb32ToYCbCrColorConverter.fix(0.29900) * i;
            rgbYccTable[GyOff + i] = Rgb32ToYCbCrColorConverter.fix(0.58700) * i;
            // Rounding is stored in only one Y segment, so each Y sum adds it exactly once.
            rgbYccTable[ByOff + i] = Rgb32ToYCbCrColorConverter.fix(0.11400) * i + Half;
            rgbYccTable[RCbOff + i] = -Rgb32ToYCbCrColorConverter.fix(0.16874) * i;
            rgbYccTable[GCbOff + i] = -Rgb32ToYCbCrColorConverter.fix(0.33126) * i;
            rgbYccTable[RCrOff + i] = Rgb32ToYCbCrColorConverter.fix(0.50000) * i + CbcrOffset + Half - 1;
            rgbYccTable[GCrOff + i] = -Rgb32ToYCbCrColorConverter.fix(0.41869) * i;
            rgbYccTable[BCrOff + i] = -Rgb32ToYCbCrColorConverter.fix(0.08131) * i;
        }
    }

    @Override
    protected void convert(byte[] data, int offset, int bitStart, int samplesCount, int linesCount, byte[] outputData, int outputOffset, int destinationBytesPerLine) {
        for (int i = 0; i < linesCount; i++) {
            int lineStart = offset + LineSize * i;
            int outputIndex = i * destinationBytesPerLine + outputOffset;
            int inputIndex = lineStart;
            for (int sample = 0; sample < samplesCount; sample++) {
                // Source pixels arrive as blue, green, red, then a fourth byte that is ignored.
                byte blue = data[inputIndex++];
                byte green = data[inputIndex++];
                byte red = data[inputIndex++];
                // skip the alpha byte
                inputIndex++;
                // For white, 255 × (19595 + 38470 + 7471) + 32768 = 16744448, which gives 255
                // after shifting by 16.
                outputData[outputIndex++] = (byte) ((rgbYccTable[RyOff + (red & 0xFF)] + rgbYccTable[GyOff + (green & 0xFF)] + rgbYccTable[ByOff + (blue & 0xFF)]) >> Scalebits);
                outputData[outputIndex++] = (byte) ((rgbYccTable[RCbOff + (red & 0xFF)] + rgbYccTable[GCbOff + (green & 0xFF)] + rgbYccTable[RCrOff + (blue & 0xFF)]) >> Scalebits);
                outputData[outputIndex++] = (byte) ((rgbYccTable[RCrOff + (red & 0xFF)] + rgbYccTable[GCrOff + (green & 0xFF)] + rgbYccTable[BCrOff + (blue & 0xFF)]) >> Scalebits);
            }
        }
    }

    private static int fix(double x) {
        // Rounds to the nearest integer, so fix(0.299) gives 19595 (19595.26 + 0.5, truncated).
        return (int) ((x) * (1L << Scalebits) + 0.5);
    }
}
