/*
 * Converts rows of 4-byte RGBA pixels into 3-byte Y, Cb, Cr pixels using only integer arithmetic.
 * The constructor fills one 2048-entry table with each channel's weighted contribution in 16.16
 * fixed point. convert then adds three table entries for each output byte and shifts the sum right
 * by 16 bits. Rounding and the 128 bias of Cb and Cr are folded into the table entries, so each
 * pixel costs only lookups, additions and shifts. The alpha byte is stepped over and never
 * written.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;

public class Rgba32PngToYCbCrColorConverter extends ColorConverter {

    private static final int Scalebits = 16;
    /**
     * The table is eight 256-entry segments. BCbOff and RCrOff both name segment 5 because the
     * blue weight for Cb and the red weight for Cr are both 0.5. That one segment therefore also
     * carries the bias and rounding for both sums.
     */
    private static final int BCbOff = 5 * 256;
    private static final int BCrOff = 7 * 256;
    private static final int ByOff = 2 * 256;
    /**
     * 128 in 16.16 fixed point (8388608), which centres Cb and Cr at 128.
     */
    private static final int CbcrOffset = 128 << Scalebits;
    private static final int GCbOff = 4 * 256;
    private static final int GCrOff = 6 * 256;
    private static final int GyOff = 256;
    /**
     * 0.5 in fixed point; adding it once per sum makes the final shift round to nearest.
     */
    private static final int Half = 1 << (Scalebits - 1);
    private static final int RCbOff = 3 * 256;
    private static final int RCrOff = 5 * 256;
    private static final int RyOff = 0;
    private static final int TableSize = 256 * 8;

    private final int[] rgbYccTable = new int[TableSize];

    public Rgba32PngToYCbCrColorConverter(
            int width,
            int height,
            int lineSize,
            PixelDataFormat sourceFormat,
            Rectangle desiredRectangle,
            PixelDataFormat destinationFormat,
            int destinationLineSize) {
        super(
                width,
                height,
                lineSize,
                sourceFormat,
                desiredRectangle.Clone(),
                destinationFormat,
                destinationLineSize);

        for (int i = 0; i <= 255; ++i) {
            rgbYccTable[i + RyOff] = fix(0.29900) * i;
            rgbYccTable[i + GyOff] = fix(0.58700) * i;
            // Half rides on the blue entry so each Y sum gets it exactly once. For white, 65536 *
            // 255 + 32768 shifted right by 16 gives 255; for black, 32768 >> 16 gives 0.
            rgbYccTable[i + ByOff] = fix(0.11400) * i + Half;
            rgbYccTable[i + RCbOff] = -fix(0.16874) * i;
            rgbYccTable[i + GCbOff] = -fix(0.33126) * i;
            // Holds Half - 1 as well as the bias. For white, the Cb weights give -11059 - 21709 +
            // 32768 = 0, so Cb = (8388608 + 32767) >> 16 = 128.
            rgbYccTable[i + RCrOff] = fix(0.50000) * i + CbcrOffset + Half - 1;
            rgbYccTable[i + GCrOff] = -fix(0.41869) * i;
            rgbYccTable[i + BCrOff] = -fix(0.08131) * i;
        }
    }

    @Override
    protected void convert(byte[] data,
                           int startIndex,
                           int startBitOffset,
                           int width,
                           int height,
                           byte[] destinationBuffer,
                           int destinationStartOffset,
                           int destinationLineStride) {
        for (int n = 0; n < height; n++) {
            int index = startIndex + LineSize * n;
            int destinationIndex = destinationStartOffset + n * destinationLineStride;

            int x = index;

            for (int i = 0; i < width; ++i) {
                byte r = data[x++];
                byte g = data[x++];
                byte b = data[x++];
                // The source advances 4 bytes per pixel while the destination advances 3.
                ++x; // Skip alpha

                destinationBuffer[destinationIndex++] = (byte) ((rgbYccTable[(r & 0xFF) + RyOff] + rgbYccTable[(g & 0xFF) + GyOff] + rgbYccTable[(b & 0xFF) + ByOff]) >> Scalebits);
                destinationBuffer[destinationIndex++] = (byte) ((rgbYccTable[(r & 0xFF) + RCbOff] + rgbYccTable[(g & 0xFF) + GCbOff] + rgbYccTable[(b & 0xFF) + BCbOff]) >> Scalebits);
                destinationBuffer[destinationIndex++] = (byte) ((rgbYccTable[(r & 0xFF) + RCrOff] + rgbYccTable[(g & 0xFF) + GCrOff] + rgbYccTable[(b & 0xFF) + BCrOff]) >> Scalebits);
            }
        }
    }

    /**
     * Scales by 65536 and rounds to the nearest integer, e.g. fix(0.5) = 32768 and fix(0.29900) =
     * 19595.
     */
    private static int fix(double value) {
        return (int) ((value * (1L << Scalebits)) + 0.5);
    }
}
