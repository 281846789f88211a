package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert2;

import com.belvovio.viewer.internal.drawing7.PixelFormat2;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.PixelConverter;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.types.TypeHelper;

/**
 * Converts RGB24BPP source pixels to Grayscale8BPP output.
 */
public class GrayscaleConverter extends PixelConverter {
    /**
     * Table entries are fixed point with 16 fractional bits; scaleToFixed(0.5) is 32768.
     */
    private static final int precisionShift = 16;
    private static final int cbOffsetBase = 1280;
    private static final int cbBlueBase = 1792;
    private static final int yBlueBase = 512;
    private static final int roundingOffset = (1 << (24 - 1));
    private static final int cbGreenBase = 1024;
    private static final int crRedBase = 1536;
    private static final int yGreenBase = 256;
    private static final int halfRounding = 1 << (precisionShift - 1);
    private static final int crGreenBase = 768;
    private static final int yRedBase = 0;
    private static final int crBlueBase = 2048;
    /**
     * 2048 entries: eight blocks of 256, one per base constant above.
     */
    private static final int[] lookupTable = new int[crBlueBase];

    //region Constructors Methods

    static {
        for (int i = 0; i <= 255; i++) {
            lookupTable[yRedBase + i] = scaleToFixed(0.299) * i;
            lookupTable[yGreenBase + i] = scaleToFixed(0.587) * i;
            // Half a unit is added only in the blue block, so each pixel sum carries it exactly
            // once and the shift by 16 rounds to nearest.
            lookupTable[yBlueBase + i] = scaleToFixed(0.114) * i + halfRounding;

            lookupTable[crGreenBase + i] = -scaleToFixed(0.16874) * i;
            lookupTable[cbGreenBase + i] = -scaleToFixed(0.33126) * i;
            lookupTable[cbOffsetBase + i] =
                    (int) (scaleToFixed(0.5) * i + roundingOffset + halfRounding - 1);

            lookupTable[crRedBase + i] = -scaleToFixed(0.41869) * i;
            lookupTable[cbBlueBase + i] = -scaleToFixed(0.08131) * i;
        }
    }

    //endregion

    //region Public Methods

    /**
     * Initializes a new instance of the GrayscaleConverter class.
     *
     * @param inner The inner RawDataLoader.
     */
    public GrayscaleConverter(RawDataLoader inner) {
        this.innerSink = inner;
        this.pixelFormat = PixelFormat2.getGrayscale();
    }

    /**
     * Override this method to do the actual conversion of the row data.
     *
     * @param row    Row data.
     * @param result Conversion result
     */
    @Override
    protected void convertRow(byte[] row, byte[] result) {
        int resultIndex = 0;
        int[] lut = lookupTable;

        // Three input bytes per pixel, one output byte per pixel.
        for (int c = 0; c < row.length; c += 3) {
            byte r = row[c];
            byte g = row[c + 1];
            byte b = row[c + 2];

            int val = lut[yRedBase + (r & 0xff)]
                    + lut[yGreenBase + (g & 0xff)]
                    + lut[yBlueBase + (b & 0xff)];

            // The three Y weights sum to about 65536, so white gives roughly (255 * 65536 + 32768)
            // >> 16 = 255, and the result stays within one byte.
            result[resultIndex++] = (byte) (val >> precisionShift);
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
        int resultIndex = 0;
        byte[] result = new byte[samples.length];
        int[] lut = lookupTable;

        // Bits 16..23 are red, 8..15 green and 0..7 blue; the top byte is ignored.
        for (int c : samples) {
            int val = lut[yRedBase + (c >> 16 & 0xff)]
                    + lut[yGreenBase + (c >> 8 & 0xff)]
                    + lut[yBlueBase + (c & 0xff)];
            result[resultIndex++] = (byte) (val >> precisionShift);
        }

        return result;
    }
    //endregion

    //region Private Helpers Methods
    private static int scaleToFixed(double x) {
        return TypeHelper.toInt((x * 0x10000) + 0.5);
    }
    //endregion
}
