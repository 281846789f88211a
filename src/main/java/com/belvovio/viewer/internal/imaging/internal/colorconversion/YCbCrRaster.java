/*
 * Base for YCbCr strip decoders. It holds three luma weights, either defaults or values from the
 * constructor argument or the options' rational coefficients. From them it builds one int table of
 * nine 256-entry segments of 16.16 fixed-point products, so a sample's terms are read with
 * lookupTable[value + segment offset]. Coefficients must come in threes, and the table is built
 * during construction.
 */
package com.belvovio.viewer.internal.imaging.internal.colorconversion;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiffcompression.StripDecoder.StripDecodeStep;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.CodedException;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff2.Rational;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.numerics.TypeHelper;

public abstract class YCbCrRaster extends StripDecodeStep
{
    /**
     * Default luma weights; they add up to 1.0.
     */
    public static final double LUMA_RED_WEIGHT = 0.299;
    public static final double LUMA_GREEN_WEIGHT = 0.587;
    public static final double LUMA_BLUE_WEIGHT = 0.114;
    /**
     * These start at the defaults and are replaced only when three coefficients are supplied.
     */
    protected double lumaRed = LUMA_RED_WEIGHT;
    protected double lumaGreen = LUMA_GREEN_WEIGHT;
    protected double lumaBlue = LUMA_BLUE_WEIGHT;

    protected static final int Y_OFFSET = 16;
    protected static final int RED_TABLE_OFFSET = 0;
    private static final int BIAS_SHIFT = 8;
    /**
     * 256 entries, one for each 8-bit sample value.
     */
    private static final int TABLE_ENTRIES = (1 << BIAS_SHIFT);
    /**
     * Segments are laid end to end, so green starts at 256 and CB_BLUE at 2048.
     */
    protected static final int GREEN_TABLE_OFFSET = TABLE_ENTRIES;
    protected static final int BLUE_TABLE_OFFSET = 2 * TABLE_ENTRIES;
    protected static final int CB_RED_TABLE_OFFSET = 3 * TABLE_ENTRIES;
    protected static final int CB_GREEN_TABLE_OFFSET = 4 * TABLE_ENTRIES;
    protected static final int CR_GREEN_TABLE_OFFSET = 5 * TABLE_ENTRIES;
    protected static final int CR_RED_TABLE_OFFSET = 6 * TABLE_ENTRIES;
    protected static final int CR_BLUE_TABLE_OFFSET = 7 * TABLE_ENTRIES;
    protected static final int CB_BLUE_TABLE_OFFSET = 8 * TABLE_ENTRIES;
    protected int[] lookupTable;
    /**
     * 9 × 256 = 2304 ints.
     */
    private final static int TABLE_SIZE = 9 * TABLE_ENTRIES;
    private static final int HALF_TABLE_ENTRIES = (1 << (BIAS_SHIFT - 1));
    /**
     * 65536, the scale for 16.16 fixed point.
     */
    private static final int FIXED_POINT_SCALE = 1 << (16);

    /**
     * A null coefficient array keeps the default weights.
     */
    protected YCbCrRaster(TiffOptions2 options, int width, int height, int rowsPerStrip, int samplesPerPixel, double[] yCbCrCoefficients, MemoryManager imageLoader)
    {
        super(options, width, height, rowsPerStrip, samplesPerPixel, imageLoader);
        setCoefficients(yCbCrCoefficients);
    }

    protected YCbCrRaster(int width, int height, int rowsPerStrip, int samplesPerPixel, TiffOptions2 options, MemoryManager imageLoader)
    {
        super(options, width, height, rowsPerStrip, samplesPerPixel, imageLoader);
        double[] coefficients = null;
        // options must be non-null. When it has no rational coefficients, the default weights are
        // kept.
        Rational[] rationals = options.getRationalCoefficients();
        if (rationals != null)
        {
            coefficients = new double[rationals.length];
            for (int i = 0; i < rationals.length; i++)
            {
                coefficients[i] = rationals[i].toDouble();
            }
        }
        setCoefficients(coefficients);
    }

    private void setCoefficients(double[] yCbCrCoefficients)
    {
        if (yCbCrCoefficients != null)
        {
            // Any length other than 3 throws before the weights or the table are touched.
            if (yCbCrCoefficients.length != 3)
                throw new CodedException(StringUtils.format("Invalid length of yCbCrCoefficients={0}. The length must be equal to 3.", new Object[]{Integer.valueOf(yCbCrCoefficients.length)}));

            lumaRed = yCbCrCoefficients[0];
            lumaGreen = yCbCrCoefficients[1];
            lumaBlue = yCbCrCoefficients[2];
        }
        // The table is built even when no coefficients are given, so lookupTable is ready once
        // construction finishes.
        buildLookupTables();
    }

    private void buildLookupTables()
    {
        // With the default weights the divisors are 1.772 and 1.402. That gives about 0.1687,
        // 0.3313 and 0.5 for the Cb coefficients, and 0.5, 0.4187 and 0.0813 for the Cr ones.
        double coefCbRed = lumaRed / (2 - 2 * lumaBlue);
        double coefCbGreen = lumaGreen / (2 - 2 * lumaBlue);
        double coefCbBlue = (1 - lumaBlue) / (2 - 2 * lumaBlue);
        double coefCrRed = (1 - lumaRed) / (2 - 2 * lumaRed);
        double coefCrGreen = lumaGreen / (2 - 2 * lumaRed);
        double coefCrBlue = lumaBlue / (2 - 2 * lumaRed);

        // A new array is allocated on each build, so subclasses must not keep an old reference.
        lookupTable = new int[TABLE_SIZE];

        for (int i = 0; i < 256; i++)
        {
            // i is the actual input pixel value, in the range 0..255
            lookupTable[i + RED_TABLE_OFFSET] = toFixedPoint(lumaRed) * i;
            // The green weight 0.587 is about 38469 in fixed point; at i = 255 the entry is under
            // 10 million, well within int range.
            lookupTable[i + GREEN_TABLE_OFFSET] = toFixedPoint(lumaGreen) * i;
            lookupTable[i + BLUE_TABLE_OFFSET] = toFixedPoint(lumaBlue) * i;

            // Chroma terms in 16.16 fixed point; the blue terms also carry the 128 chroma offset
            lookupTable[i + CB_RED_TABLE_OFFSET] = toFixedPoint(coefCrRed) * i;
            // 0.5 in fixed point is 32768. At i = 255 the entry is 8355840 plus 8388608 (128 <<
            // 16), which is 16744448.
            lookupTable[i + CB_BLUE_TABLE_OFFSET] = toFixedPoint(coefCbBlue) * i + (128 << 16);

            // These segments hold negated products, so a subclass adds the terms to subtract them.
            lookupTable[i + CR_RED_TABLE_OFFSET] = -toFixedPoint(coefCbRed) * i;
            lookupTable[i + CR_BLUE_TABLE_OFFSET] = -toFixedPoint(coefCbGreen) * i;

            lookupTable[i + CB_GREEN_TABLE_OFFSET] = -toFixedPoint(coefCrGreen) * i;
            lookupTable[i + CR_GREEN_TABLE_OFFSET] = -toFixedPoint(coefCrBlue) * i + (128 << 16);
        }
    }

    private static int toFixedPoint(double x)
    {
        // Adds 0.5 before converting to an int, so 0.5 maps to 32768.
        return (TypeHelper.toInt(x * FIXED_POINT_SCALE + 0.5));
    }
}
