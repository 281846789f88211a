/*
 * Converts RGB pixels into three bytes each: a luma byte followed by two colour-difference bytes.
 * Every product is read from one static lookup table of fixed-point values scaled by 65536.
 * convertBytes maps each three-byte pixel of input to the same positions in output, while packInts
 * unpacks int pixels into a buffer it allocates itself. Both sum three table entries per output
 * channel, shift right by 16 and clamp to 0–255. buildLookupTable fills the table during static
 * initialization, and it is only read afterwards.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorconverter;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.JpegColorTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.convert.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.CoefficientException;

/**
 * Converts RGB pixels to YCbCr.
 */
public class YCbCrConverter extends JpegColorTransform {
    private static final int channelBits = 8;
    /**
     * 256 values per channel; each band of the table holds one entry per value.
     */
    private static final int channelRange = 1 << channelBits;
    private static final int fixedPointShift = 16;
    private static final int cbGreenOffset = channelRange * 4;
    private static final double redWeight = 0.299;
    private static final double greenWeight = 0.587;
    private static final double blueWeight = 0.114;
    /**
     * 1536, which equals 6 × 256. The bands start at 0, 256 and 512 for luma, then 768, 1024,
     * 1280, 1536, 1792 and 2048.
     */
    private static final int crRedOffset = 12 * 128;
    private static final int crGreenOffset = 14 * 128;
    private static final int crBlueOffset = channelRange * 8;
    private static final int yGreenOffset = channelRange;
    private static final int cbRedOffset = channelRange * 3;
    private static final int fixedPointOne = 1 << fixedPointShift;
    private static final double redLumaWeight = 0.299;
    private static final double greenLumaWeight = 0.587;
    private static final double blueLumaWeight = 0.114;
    /**
     * 128 in fixed point; it is added through the last term of each chroma sum, so each chroma
     * value is centred on 128.
     */
    private static final int chromaBias = 0x80 * (1 << fixedPointShift);
    private static final int cbBlueOffset = channelRange * 5;
    private static final int yBlueOffset = channelRange * 2;
    /**
     * Declared before lookupSize, which works only because lookupSize and the offsets are
     * compile-time constants and are inlined. If any of them stopped being constant,
     * buildLookupTable would read 0.
     */
    private static final int[] lookupTable = buildLookupTable();
    private static final int lookupSize = channelRange * 9;
    private static final int yRedOffset = 0;

    public YCbCrConverter(RawDataCallback inner) {
        this.inner = inner;

        this.pixelFormat = PixelFormat2.getYCbCr();
    }

    private static int[] buildLookupTable() {
        double cbRed_const = 0.5;
        double cbGreen_const = 0.41868758915834514;
        double cbBlue_const = 0.08131241084165478;
        double crRed_const = 0.16873589164785552;
        double crGreen_const = 0.3312641083521444;
        double crBlue_const = 0.5;
        int[] table = new int[lookupSize];

        for (int i = 0; i < channelRange; ++i) {
            table[i + yRedOffset] = toFixedPoint(redWeight) * i;
            table[i + yGreenOffset] = toFixedPoint(greenWeight) * i;
            // No rounding half is added, unlike in the grayscale table, so each shift floors the
            // sum.
            table[i + yBlueOffset] = toFixedPoint(blueWeight) * i;

            // The byte stored in cr is −0.1687 R − 0.3313 G + 0.5 B + 128, written second in the
            // output.
            table[i + crRedOffset] = -toFixedPoint(crRed_const) * i;
            table[i + crGreenOffset] = -toFixedPoint(crGreen_const) * i;
            table[i + crBlueOffset] = toFixedPoint(crBlue_const) * i + chromaBias;

            // The byte stored in cb is 0.5 R − 0.4187 G − 0.0813 B + 128, written third in the
            // output.
            table[i + cbRedOffset] = toFixedPoint(cbRed_const) * i;
            table[i + cbGreenOffset] = -toFixedPoint(cbGreen_const) * i;
            table[i + cbBlueOffset] = -toFixedPoint(cbBlue_const) * i + chromaBias;
        }
        return table;
    }

    private static int toFixedPoint(double factor) {
        return TypeHelper.roundToInt(factor * fixedPointOne + 0.5);
    }

    @Override
    protected void convertBytes(byte[] input, byte[] output) {
        int outputSize = output.length;
        int inputSize = input.length;


        // Lengths must match because each three-byte pixel is written back at the same index; a
        // mismatch throws CoefficientException.
        if (outputSize != inputSize) {
            throw new CoefficientException("Cannot convert colors.");
        }

        for (int i = 0; i < inputSize; i += 3) {
            // Here & (channelRange - 1) is & 255, since - binds tighter than &; it turns the
            // signed byte into 0–255.
            int r = input[i] & channelRange - 1;
            int g = input[i + 1] & channelRange - 1;
            int b = input[i + 2] & channelRange - 1;

            int y = (lookupTable[r + yRedOffset]
                    + lookupTable[g + yGreenOffset]
                    + lookupTable[b + yBlueOffset])
                    >> fixedPointShift;

            int cr = (lookupTable[r + crRedOffset]
                    + lookupTable[g + crGreenOffset]
                    + lookupTable[b + crBlueOffset])
                    >> fixedPointShift;

            int cb = (lookupTable[r + cbRedOffset]
                    + lookupTable[g + cbGreenOffset]
                    + lookupTable[b + cbBlueOffset])
                    >> fixedPointShift;

            // Clamps after the shift, e.g. 256 becomes 255 and -1 becomes 0.
            y = (y < 0) ? 0 : ((y > channelRange - 1) ? channelRange - 1 : y);
            cr = (cr < 0) ? 0 : ((cr > channelRange - 1) ? channelRange - 1 : cr);
            cb = (cb < 0) ? 0 : ((cb > channelRange - 1) ? channelRange - 1 : cb);

            output[i] = (byte) y;
            output[i + 1] = (byte) cr;
            output[i + 2] = (byte) cb;
        }
    }

    @Override
    protected byte[] packInts(int[] input) {
        int outputIndex = 0;
        int outputSize = input.length;
        // Three bytes per pixel in y, cr, cb order, the same layout convertBytes writes.
        byte[] outputsample = new byte[outputSize * 3];

        for (int l : input) {
            int r = (l >> 0x10) & channelRange - 1;
            int g = (l >> 0x08) & channelRange - 1;
            int b = l & channelRange - 1;

            int y = (lookupTable[r + yRedOffset]
                    + lookupTable[g + yGreenOffset]
                    + lookupTable[b + yBlueOffset])
                    >> fixedPointShift;

            int cr = (lookupTable[r + crRedOffset]
                    + lookupTable[g + crGreenOffset]
                    + lookupTable[b + crBlueOffset])
                    >> fixedPointShift;

            int cb = (lookupTable[r + cbRedOffset]
                    + lookupTable[g + cbGreenOffset]
                    + lookupTable[b + cbBlueOffset])
                    >> fixedPointShift;

            y = (y < 0) ? 0 : ((y > channelRange - 1) ? channelRange - 1 : y);
            cr = (cr < 0) ? 0 : ((cr > channelRange - 1) ? channelRange - 1 : cr);
            cb = (cb < 0) ? 0 : ((cb > channelRange - 1) ? channelRange - 1 : cb);

            outputsample[outputIndex++] = (byte) y;
            outputsample[outputIndex++] = (byte) cr;
            outputsample[outputIndex++] = (byte) cb;
        }
        return outputsample;
    }
}
