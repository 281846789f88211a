/*
 * Converts rows of three-byte pixels, read in red, green, blue order, into Y, Cb, Cr bytes using
 * fixed-point arithmetic with 16 fraction bits. The constructor fills a per-instance table of
 * eight 256-entry blocks, each holding one weight multiplied by every component value. convert
 * then needs only three lookups, two additions and a shift per output byte, with rounding and the
 * chroma offset of 128 folded into table entries.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.compat.dotnet.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.compat.dotnet.ms.core.System.Drawing.imagecodecs.core.Rectangle;

public class Rgb24PngToYCbCrColorConverter extends ColorConverter {
    /**
     * Fraction bits of the fixed-point scale; Half is 0.5 and CbcrOffset is 128 in this scale.
     */
    private static final int Scalebits = 16;
    private static final int BCbOff = 256 * 5;
    private static final int BCrOff = 256 * 7;
    private static final int ByOff = 256 * 2;
    private static final int CbcrOffset = 128 << Scalebits;
    private static final int GCbOff = 256 * 4;
    private static final int GCrOff = 256 * 6;
    private static final int GyOff = 256 * 1;
    private static final int Half = 1 << (Scalebits - 1);
    private static final int RCbOff = 256 * 3;
    private static final int RCrOff = 256 * 5;
    private static final int RyOff = 256 * 0;
    /**
     * BCbOff and RCrOff both name block 5, so eight blocks of 256 entries cover all nine weight
     * offsets.
     */
    private static final int TableSize = 256 * 8;

    /**
     * Scales a weight to 16 fraction bits and rounds it: 0.299 * 65536 = 19595.264, plus 0.5,
     * truncated to 19595.
     */
    private static int fix(final double x) {
        return (int) ((x) * (1L << Scalebits) + 0.5);
    }

    private final int[] rgbYccTable = new int[TableSize];

    public Rgb24PngToYCbCrColorConverter(final int srcWidth, final int srcHeight, final int lineSize, final PixelDataFormat srcPixelDataFormat,
                                         final Rectangle desiredRectangle, final PixelDataFormat destPixelDataFormat, final int destLineSize) {
        super(srcWidth, srcHeight, lineSize, srcPixelDataFormat, desiredRectangle.Clone(), destPixelDataFormat, destLineSize);
        for (int i = 0; i <= 255; i++) {
            this.rgbYccTable[i + RyOff] = fix(0.29900d) * i;
            this.rgbYccTable[i + GyOff] = fix(0.58700d) * i;
            // Half is added once, in the blue block, so the Y sum rounds instead of truncating.
            // The Y weights fix to 19595, 38470 and 7471, which sum to 65536, so white 255, 255,
            // 255 gives (255 * 65536 + 32768) >> 16 = 255.
            this.rgbYccTable[i + ByOff] = fix(0.11400d) * i + Half;
            this.rgbYccTable[i + RCbOff] = -fix(0.16874d) * i;
            this.rgbYccTable[i + GCbOff] = -fix(0.33126d) * i;
            // this slot also serves as the blue-to-Cb term (BCbOff == RCrOff)
            this.rgbYccTable[i + RCrOff] = fix(0.50000d) * i + CbcrOffset + Half - 1;
            this.rgbYccTable[i + GCrOff] = -fix(0.41869d) * i;
            this.rgbYccTable[i + BCrOff] = -fix(0.08131d) * i;
        }
    }

    @Override
    protected void convert(byte[] srcData, int srcLinePosition, int srcBitPosition, int srcLineBytesLength, int linesCount, byte[] destData,
                           int destLinePosition,
                           int destLineByteLength) {
        for (int lineId = 0; lineId < linesCount; lineId++) {
            int lineStart = srcLinePosition + lineId * LineSize;
            int destLineStart = destLinePosition + lineId * destLineByteLength;
            for (int pos = lineStart, pixelId = 0; pixelId < srcLineBytesLength; pixelId++) {
                byte cb;
                byte cr;
                byte y;

                int red = srcData[pos++] & 0xff;
                int green = srcData[pos++] & 0xff;
                int blue = srcData[pos++] & 0xff;

                // The cast keeps the low eight bits, so results from 128 to 255 are stored as
                // negative Java bytes with the same bit pattern.
                y = (byte) ((this.rgbYccTable[red + RyOff] + this.rgbYccTable[green + GyOff] + this.rgbYccTable[blue + ByOff]) >> Scalebits);
                cb = (byte) ((this.rgbYccTable[red + RCbOff] + this.rgbYccTable[green + GCbOff] + this.rgbYccTable[blue + BCbOff]) >> Scalebits);
                cr = (byte) ((this.rgbYccTable[red + RCrOff] + this.rgbYccTable[green + GCrOff] + this.rgbYccTable[blue + BCrOff]) >> Scalebits);

                // Output is three bytes per pixel in Y, Cb, Cr order.
                destData[destLineStart++] = y;
                destData[destLineStart++] = cb;
                destData[destLineStart++] = cr;
            }
        }
    }
}
