/*
 * Converts RGB pixels to YCbCr with integer arithmetic. A static table holds each channel's
 * weighted contribution in 16.16 fixed point, so each output component costs three table lookups,
 * a sum and a right shift by 16. convertRow writes each pixel back at the same offsets of an
 * equal-length row, and toBytes unpacks int samples. Both clamp each component to 0..255 before
 * storing Y, Cb and Cr in that order.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert2;

import com.belvovio.viewer.internal.drawing7.PixelFormat2;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.shaded.lib.ps.core.errors.ImageException;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.PixelConverter;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.types.TypeHelper;

/**
 * Converts RGB24BPP source pixels to YCbCr24BPP output.
 */
public class RgbToYcbcrConverter extends PixelConverter {
    /**
     * This value only sets the per-channel table length (2^8 = 256 entries); the fixed-point scale
     * comes from maxFixed, and the conversions shift by a literal 16.
     */
    private static final int precisionShift = 8;
    private static final int tableSize = (1 << precisionShift);
    private static final double yCoefRed = 0.299, yCoefGreen = 0.587, yCoefBlue = 0.114;
    private static final int yOffset = 16;
    private static final int zeroBase = 0;
    private static final int yGreenBase = tableSize * 1;
    private static final int cbBase = tableSize * 2;
    private static final int cbGreenBase = tableSize * 3;
    private static final int cbBlueBase = tableSize * 4;
    private static final int crBase = tableSize * 5;
    private static final int crGreenBase = tableSize * 6;
    private static final int crBlueBase = tableSize * 7;
    private static final int blockBase = tableSize * 8;
    private static final int blockBaseAlt = tableSize * 9;
    private static final int halfBlock = 1 << (precisionShift - 1);
    /**
     * 2^16, the fixed-point scale applied by scaleToFixed.
     */
    private static final int maxFixed = 0x10000;
    private static final double yCoefRed2 = 0.299, yCoefGreen2 = 0.587, yCoefBlue2 = 0.114;

    //region Private Fields

    private static final int[] lookupTable = buildLookupTable();

    // Table layout: Y terms at 0..767, Cr terms at 768..1535, Cb terms at 1536..2303
    private static int[] buildLookupTable() {
        double yCoefRed = 0.299, yCoefGreen = 0.587, yCoefBlue = 0.114; // BT.601
        // Within each chroma group the weights sum to zero (for example -0.16874 - 0.33126 + 0.5),
        // so any grey input, white included, lands at the 128 offset apart from rounding.
        double cbRedCoef = 0.16873589164785552, cbGreenCoef = 0.3312641083521444, cbBlueCoef = 0.5;
        double crRedCoef = 0.5, crGreenCoef = 0.41868758915834514, crBlueCoef = 0.08131241084165478;

        int[] table = new int[tableSize * 9];

        for (int i = 0; i < tableSize; i++) {
            // For white, the three Y weights total about 1.0, so the sum is about 255 * 65536, and
            // shifting it by 16 gives 255.
            table[zeroBase + i] = scaleToFixed(yCoefRed) * i;

            table[yGreenBase + i] = scaleToFixed(yCoefGreen) * i;
            table[cbBase + i] = scaleToFixed(yCoefBlue) * i;

            // Going by the stored weights, crGreenBase, crBlueBase and blockBase hold the Cb
            // terms, and cbGreenBase, cbBlueBase and crBase hold the Cr terms; the lookups below
            // use the same pairing.
            table[crGreenBase + i] = -scaleToFixed(cbRedCoef) * i;
            table[crBlueBase + i] = -scaleToFixed(cbGreenCoef) * i;
            // 8388608 is 128 in 16.16 fixed point
            table[blockBase + i] = scaleToFixed(cbBlueCoef) * i + 8388608;

            table[cbGreenBase + i] = scaleToFixed(crRedCoef) * i;
            table[cbBlueBase + i] = -scaleToFixed(crGreenCoef) * i;
            // The 128 offset rides on the blue term of each chroma group, so it is added exactly
            // once per pixel.
            table[crBase + i] = -scaleToFixed(crBlueCoef) * i + 8388608;
        }

        return table;
    }

    private static int scaleToFixed(double value) {
        // Adds 0.5 before TypeHelper.toInt to turn a weight into a 16.16 fixed-point integer; for
        // example, 0.5 becomes about 32768.
        return TypeHelper.toInt((value * maxFixed) + 0.5);
    }
    //endregion

    //region Constructors

    /**
     * Initializes a new instance of the RgbToYcbcrConverter class.
     *
     * @param inner The inner sink.
     */
    public RgbToYcbcrConverter(RawDataLoader inner) {
        this.innerSink = inner;
        this.pixelFormat = PixelFormat2.getYCbCr();
    }
    //endregion

    //region Methods
    //region Protected Methods

    /**
     * Override this method to do the actual conversion of the row data.
     *
     * @param row    Row data.
     * @param result Conversion result
     */
    @Override
    protected void convertRow(byte[] row, byte[] result) {
        int valY, valCb, valCr;

        // The output keeps the same 3-bytes-per-pixel layout, so a length mismatch is rejected
        // before any byte is written.
        if (row.length != result.length) {
            throw new ImageException("Cannot convert colors.");
        }

        for (int c = 0; c < row.length; c += 3) {
            int r = row[c] & 0xff;
            int g = row[c + 1] & 0xff;
            int b = row[c + 2] & 0xff;

            // The + operators bind tighter than >>, so the whole sum is shifted. The shift is
            // arithmetic, so a slightly negative sum gives -1 rather than a large positive value.
            valY = lookupTable[zeroBase + r] + lookupTable[yGreenBase + g] +
                    lookupTable[cbBase + b] >> 16;
            valCb = lookupTable[crGreenBase + r] + lookupTable[crBlueBase + g] +
                    lookupTable[blockBase + b] >> 16;
            valCr = lookupTable[cbGreenBase + r] + lookupTable[cbBlueBase + g] +
                    lookupTable[crBase + b] >> 16;

            // The clamps catch rounding that carries a sum just outside 0..255; without them
            // (byte) 256 would wrap to 0 and -1 would become 255.
            if (valY < 0) {
                valY = 0;
            } else if (valY > 255) {
                valY = 255;
            }

            if (valCb < 0) {
                valCb = 0;
            } else if (valCb > 255) {
                valCb = 255;
            }

            if (valCr < 0) {
                valCr = 0;
            } else if (valCr > 255) {
                valCr = 255;
            }

            result[c] = (byte) valY;
            result[c + 1] = (byte) valCb;
            result[c + 2] = (byte) valCr;
        }
    }

    /**
     * Override this method if pixel would be resampled.
     *
     * @param samples Pixels samples.
     * @return Resampled pixels.
     */
    @Override
    protected byte[] toBytes(int[] samples) {
        int valY, valCb, valCr;
        // Three bytes per packed sample; bits 24-31 of each int are never read.
        byte[] result = new byte[samples.length * 3];

        int resultIndex = 0;
        int[] lut = lookupTable;

        for (int c : samples) {
            int r = c >> 16 & 0xff;
            int g = c >> 8 & 0xff;
            int b = c & 0xff;

            valY = lut[zeroBase + r] + lut[yGreenBase + g] + lut[cbBase + b] >> 16;
            valCb = lut[crGreenBase + r] + lut[crBlueBase + g] + lut[blockBase + b] >> 16;
            valCr = lut[cbGreenBase + r] + lut[cbBlueBase + g] + lut[crBase + b] >> 16;

            if (valY < 0) {
                valY = 0;
            } else if (valY > 255) {
                valY = 255;
            }

            if (valCb < 0) {
                valCb = 0;
            } else if (valCb > 255) {
                valCb = 255;
            }

            if (valCr < 0) {
                valCr = 0;
            } else if (valCr > 255) {
                valCr = 255;
            }

            result[resultIndex++] = (byte) valY;
            result[resultIndex++] = (byte) valCb;
            result[resultIndex++] = (byte) valCr;
        }

        return result;
    }
    //endregion
    //endregion
}
