/*
 * Provides shared setup for decoders that turn 8-bit Y, Cb and Cr samples into RGB by table
 * lookup. Both constructors end in setCoefficients, which takes three luma weights (red, green,
 * blue) or keeps the defaults. It then calls buildTables, which fills one int array with seven
 * 256-entry segments of 16.16 fixed-point terms. Subclasses sum two or three lookups per channel
 * and shift right by CHROMA_SHIFT to get the 8-bit result.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.shaded.imaging.ps.image.tiff.UnsignedRational;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.tiff3.TiffImageInfo;
import com.belvovio.viewer.internal.c.a.ps.internal.typeutils.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.system.exceptions.ArgumentException;

public abstract class YCbCrDecoderBase extends PackedPixelWriter {

    public static final double RED_WEIGHT = 0.299;
    public static final double GREEN_WEIGHT = 0.587;
    public static final double BLUE_WEIGHT = 0.114;

    /**
     * Number of fraction bits in the fixed-point table entries; shifting a summed lookup right by
     * 16 drops them.
     */
    protected static final int CHROMA_SHIFT = 16;

    protected static final int ZERO_OFFSET = 0 << 8;

    private static final int BYTE_BITS = 8;
    private static final int GREEN_LUMA_OFFSET = 1 << BYTE_BITS;

    /**
     * Same segment as GREEN_LUMA_OFFSET (256); the three luma segments hold identical values.
     */
    protected static final int RED_LUMA_OFFSET = GREEN_LUMA_OFFSET;
    protected static final int BLUE_LUMA_OFFSET = 2 << BYTE_BITS;
    protected static final int RED_CR_OFFSET = 3 << BYTE_BITS;
    protected static final int GREEN_CB_OFFSET = 4 << BYTE_BITS;
    protected static final int BLUE_CR_OFFSET = 5 << BYTE_BITS;
    protected static final int BLUE_CB_OFFSET = 6 << BYTE_BITS;

    /**
     * Seven segments of 256 entries, 1792 ints in all, starting at offsets 0, 256 and so on
     * through 1536.
     */
    private static final int TABLE_SIZE = 7 << BYTE_BITS;
    /**
     * 128, the chroma midpoint that is subtracted so a Cb or Cr of 128 contributes zero.
     */
    private static final int HALF_RANGE = 1 << (BYTE_BITS - 1);

    private static final int ONE_FIXED = 1 << CHROMA_SHIFT;

    protected double redWeight = RED_WEIGHT;
    protected double greenWeight = GREEN_WEIGHT;
    protected double blueWeight = BLUE_WEIGHT;

    protected int[] yCbCrTable;

    protected YCbCrDecoderBase(int size, int width, int height, Rectangle2 bounds, double[] yCbCrCoefficients) {
        super(size, width, height, bounds.copy());

        setCoefficients(yCbCrCoefficients);
    }

    protected YCbCrDecoderBase(int size, int width, int height, Rectangle2 bounds, TiffImageInfo imageInfo) {
        super(size, width, height, bounds.copy());

        double[] yCbCrCoefficients = null;

        // Each unsigned rational becomes a double; a null array leaves the default weights in
        // place.
        UnsignedRational[] rationals = imageInfo.sampleInfos;

        if (rationals != null) {
            yCbCrCoefficients = new double[rationals.length];

            for (int i = 0; i < rationals.length; i++) {
                yCbCrCoefficients[i] = rationals[i].getValueD();
            }
        }

        setCoefficients(yCbCrCoefficients);
    }

    private void setCoefficients(double[] yCbCrCoefficients) {
        if (yCbCrCoefficients != null) {
            // Only exactly three weights are accepted; any other length throws before the table is
            // built.
            if (yCbCrCoefficients.length != 3) {
                throw new ArgumentException(StringFormatter.format("Invalid length of yCbCrCoefficients={0}. The lenght must be equal to 3.", yCbCrCoefficients.length));
            }

            redWeight = yCbCrCoefficients[0];
            greenWeight = yCbCrCoefficients[1];
            blueWeight = yCbCrCoefficients[2];
        }

        // Runs even when no coefficients were given, so yCbCrTable is filled after either
        // constructor.
        buildTables();
    }

    private void buildTables() {
        // With the default red weight of 0.299, this is 2 - 0.598 = 1.402.
        double redCrMultiplier = 2 - 2 * redWeight;
        double blueCbMultiplier = (2 - 2 * blueWeight) * blueWeight / greenWeight;
        double redCbMultiplier = (2 - 2 * redWeight) * redWeight / greenWeight;
        double blueCrMultiplier = 2 - 2 * blueWeight;

        yCbCrTable = new int[TABLE_SIZE];

        // Luma segments hold i scaled to fixed point. Chroma segments hold a multiplier times (i -
        // 128), negated for the two segments that feed green in the subclasses. For example,
        // RED_CR_OFFSET at i = 255 holds 127 times the fixed red multiplier.
        for (int i = 0; i < (1 << BYTE_BITS); i++) {
            yCbCrTable[i + ZERO_OFFSET] = ONE_FIXED * i;
            yCbCrTable[i + RED_LUMA_OFFSET] = ONE_FIXED * i;
            yCbCrTable[i + BLUE_LUMA_OFFSET] = ONE_FIXED * i;
            yCbCrTable[i + RED_CR_OFFSET] = toFixed(redCrMultiplier) * (i - HALF_RANGE);
            yCbCrTable[i + GREEN_CB_OFFSET] = -toFixed(blueCbMultiplier) * (i - HALF_RANGE);
            yCbCrTable[i + BLUE_CR_OFFSET] = -toFixed(redCbMultiplier) * (i - HALF_RANGE);
            yCbCrTable[i + BLUE_CB_OFFSET] = toFixed(blueCrMultiplier) * (i - HALF_RANGE);
        }
    }

    /**
     * Scales to 16 fractional bits, then adds 0.5 before rounding; for example, 1.402 × 65536 =
     * 91881.472.
     */
    private static int toFixed(double value) {
        return TypeHelper.round(value * ONE_FIXED + 0.5);
    }
}
