/*
 * Turns RGB pixels into one 8-bit luma byte each, computed as 0.299 R + 0.587 G + 0.114 B. Each
 * product is precomputed in fixed point in a static lookup table, so a pixel costs three table
 * reads, an add and a shift. The table is filled once in the static initializer and only read
 * afterwards. Both convertBytes, for interleaved bytes, and packInts, for packed int pixels, use
 * the same three-lookup sum. The constructor stores the wrapped callback and selects the grayscale
 * pixel format.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorconverter;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.JpegColorTransform;
import com.belvovio.viewer.internal.imaging.internal.jpeg.ImageLimits;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.convert.TypeHelper;

/**
 * Converts RGB pixels to grayscale.
 */
public class GrayscaleConverter extends JpegColorTransform {
    private static final int cbBlueOffset;
    private static final int cbGreenOffset;
    private static final int crGreenOffset;
    private static final int yBlueOffset;
    private static final int chromaBias;
    private static final int cbRedOffset;
    private static final int crRedOffset;
    /**
     * Products are scaled by 2^16, so a sum shifted right by 16 falls back into the 0–255 range.
     */
    private static final int fixedPointShift = 16;
    /**
     * 32768 is half of one output step; adding it before the shift rounds to nearest instead of
     * flooring.
     */
    private static final int roundingHalf = 1 << (fixedPointShift - 1);
    private static final int[] lookupTable;
    /**
     * Eight bands of 256 ints (2048 in all), one per colour term; each offset field is the start
     * index of its band.
     */
    private static final int lookupSize = (ImageLimits.maxChannelValue + 1) * 8;
    private static final int yGreenOffset = ImageLimits.maxChannelValue + 1;
    private static final int yRedOffset = 0;

    static {
        lookupTable = new int[lookupSize];
        // 512, the start of the third band, the same as 2 × 256.
        yBlueOffset = ImageLimits.maxChannelValue * 2 + 2;

        cbRedOffset = (ImageLimits.maxChannelValue + 1) * 3;
        cbGreenOffset = (ImageLimits.maxChannelValue + 1) * 4;
        cbBlueOffset = (ImageLimits.maxChannelValue + 1) * 5;
        crRedOffset = (ImageLimits.maxChannelValue + 1) * 6;
        crGreenOffset = (ImageLimits.maxChannelValue + 1) * 7;
        chromaBias = ((ImageLimits.maxChannelValue + 1) / 2) << fixedPointShift;

        for (int i = 0; i <= ImageLimits.maxChannelValue; ++i) {
            lookupTable[i + yRedOffset] = toFixedPoint(0.299) * i;
            lookupTable[i + yGreenOffset] = toFixedPoint(0.587) * i;
            // Only the blue band carries roundingHalf, so the rounding term enters each pixel's
            // sum exactly once.
            lookupTable[i + yBlueOffset] = toFixedPoint(0.114) * i + roundingHalf;

            lookupTable[i + cbRedOffset] = -toFixedPoint(0.16874) * i;
            lookupTable[i + cbGreenOffset] = -toFixedPoint(0.33126) * i;
            lookupTable[i + cbBlueOffset] = toFixedPoint(0.5) * i + chromaBias + roundingHalf - 1;

            lookupTable[i + crRedOffset] = -toFixedPoint(0.41869) * i;
            lookupTable[i + crGreenOffset] = -toFixedPoint(0.08131) * i;
        }
    }

    public GrayscaleConverter(RawDataCallback inner) {
        this.inner = inner;

        this.pixelFormat = PixelFormat2.getGrayscale();
    }

    @Override
    protected void convertBytes(byte[] input, byte[] output) {
        int index = 0;

        // Steps three bytes (componentCount - 1) per R,G,B triple and writes one byte per pixel,
        // so output needs at least input.length / 3 entries. An input length that is not a
        // multiple of 3 makes the last green or blue read throw ArrayIndexOutOfBoundsException.
        for (int j = 0; j < input.length; j += ImageLimits.componentCount - 1) {
            byte r = input[j];
            byte g = input[j + 1];
            byte b = input[j + 2];

            // The mask turns the signed byte back into 0–255 before it indexes a band; e.g. g =
            // (byte) 200 is -56, masks to 200, and reads index 200 + 256 = 456.
            output[index++] = (byte) ((lookupTable[(r & ImageLimits.byteMask) + yRedOffset]
                    + lookupTable[(g & ImageLimits.byteMask) + yGreenOffset]
                    + lookupTable[(b & ImageLimits.byteMask) + yBlueOffset])
                    >> fixedPointShift);
        }
    }

    @Override
    protected byte[] packInts(int[] colors) {
        int index = 0;
        // One output byte per packed pixel.
        byte[] output = new byte[colors.length];

        for (int j : colors) {
            // Red comes from bits 16–23, green from 8–15 and blue from 0–7; the top byte is
            // ignored.
            byte r = (byte) ((j >> 0x10) & ImageLimits.byteMask);
            byte g = (byte) ((j >> 0x8) & ImageLimits.byteMask);
            byte b = (byte) (j & ImageLimits.byteMask);

            output[index++] = (byte) ((lookupTable[(r & ImageLimits.byteMask) + yRedOffset]
                    + lookupTable[(g & ImageLimits.byteMask) + yGreenOffset]
                    + lookupTable[(b & ImageLimits.byteMask) + yBlueOffset])
                    >> fixedPointShift);
        }

        return output;
    }

    private static int toFixedPoint(double factor) {
        return TypeHelper.roundToInt(factor * (1 << fixedPointShift) + 0.5);
    }
}
