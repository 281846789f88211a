/*
 * Base for PixelLoader subclasses that handle YCbCr data. It keeps three luma weights and turns
 * them into a protected lookup table of 16.16 fixed-point products, indexed by band offset plus
 * byte value. The weights default to 0.299, 0.587 and 0.114 unless the caller or the image's YCbCr
 * coefficients supply others. Both constructors end by calling setCoefficients, which validates
 * the weights and then rebuilds the table.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconversion;

import com.belvovio.viewer.internal.c.a.ps.common.exceptions.InvalidLengthException;
import com.belvovio.viewer.internal.shaded.imaging.ps.image.tiff.UnsignedRational;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;
import com.belvovio.viewer.internal.c.a.ps.internal.strip.PixelLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

public abstract class YCbCrConverter extends PixelLoader
{
    public static final double LUMA_RED = 0.299;
    public static final double LUMA_GREEN = 0.587;
    public static final double LUMA_BLUE = 0.114;
    
    /**
     * These start at the default weights and are replaced only when exactly three coefficients are
     * supplied.
     */
    protected double redCoefficient = LUMA_RED;
    protected double greenCoefficient = LUMA_GREEN;
    protected double blueCoefficient = LUMA_BLUE;
    
    /**
     * Nine bands of 256 entries each; entry band + v holds a weight times byte value v in 16.16
     * fixed point.
     */
    protected int[] lookupTable;
    
    protected static final int SHIFT_16 = 16;
    protected static final int ZERO = 0;
    private static final int SHIFT_8 = 8;
    private static final int SCALE_256 = 256;
    
    /**
     * Band start offsets into lookupTable, spaced 256 entries apart; the entry for byte v in a
     * band is lookupTable[offset + v].
     */
    protected static final int GREEN_OFFSET = SCALE_256;
    protected static final int BLUE_OFFSET = 2 * SCALE_256;
    protected static final int CB_POS_OFFSET = 3 * SCALE_256;
    protected static final int CB_NEG_OFFSET = 4 * SCALE_256;
    protected static final int CR_NEG_OFFSET = 5 * SCALE_256;
    protected static final int RED_CB_OFFSET = 6 * SCALE_256;
    protected static final int GREEN_CB_OFFSET = 7 * SCALE_256;
    protected static final int CR_OFFSET = 8 * SCALE_256;
    
    private static final int TABLE_SIZE = 9 * SCALE_256;
    private static final int HALF_SCALE = 128;
    private static final int FIXED_ONE = 65536;

    protected YCbCrConverter(ImageData image, int width, int height, int bitsPerSample, int bitsPerPixel, double[] yCbCrCoefficients,
                             MemoryScope scope) {
        super(image, width, height, bitsPerSample, bitsPerPixel, scope);
        this.setCoefficients(yCbCrCoefficients);
    }

    protected YCbCrConverter(int width, int height, int bitsPerSample, int bitsPerPixel, ImageData image,
                             MemoryScope scope) {
        super(image, width, height, bitsPerSample, bitsPerPixel, scope);

        // When the image has no coefficients the array stays null, which keeps the default
        // weights.
        double[] coefficients = null;
        UnsignedRational[] ycbcrCoefficients = image.getYCbCrCoefficients();
        if (ycbcrCoefficients != null)
        {
            coefficients = new double[ycbcrCoefficients.length];
            for (int i = 0; i < ycbcrCoefficients.length; i++)
            {
                coefficients[i] = ycbcrCoefficients[i].getValueD();
            }
        }

        this.setCoefficients(coefficients);
    }

    private void setCoefficients(double[] yCbCrCoefficients)
    {
        if (yCbCrCoefficients != null)
        {
            // Null keeps the defaults, but a non-null array of any length other than three is
            // rejected.
            if (yCbCrCoefficients.length != 3)
            {
                throw new InvalidLengthException(
                    StringFormatter.format("Invalid length of yCbCrCoefficients={0}. The length must be equal to 3.", new Object[] { yCbCrCoefficients.length })
                );
            }

            this.redCoefficient = yCbCrCoefficients[0];
            this.greenCoefficient = yCbCrCoefficients[1];
            this.blueCoefficient = yCbCrCoefficients[2];
        }

        // The table is rebuilt even when the defaults are kept, so lookupTable is set once
        // construction succeeds.
        this.buildLookupTable();
    }

    // Precomputes fixed-point (16.16) products of each coefficient with every byte value.
    private void buildLookupTable()
    {
        // Derived chroma weights: with the defaults the divisors are 1.772 and 1.402, giving about
        // 0.1687, 0.3313 and 0.5 over the first divisor, and 0.5, 0.4187 and 0.0813 over the
        // second.
        double cbr = this.redCoefficient / (2 - 2 * this.blueCoefficient);
        double cbg = this.greenCoefficient / (2 - 2 * this.blueCoefficient);
        double cbb = (1.0 - this.blueCoefficient) / (2 - 2 * this.blueCoefficient);
        double crr = (1.0 - this.redCoefficient) / (2 - 2 * this.redCoefficient);
        double crg = this.greenCoefficient / (2 - 2 * this.redCoefficient);
        double crb = this.blueCoefficient / (2 - 2 * this.redCoefficient);

        this.lookupTable = new int[TABLE_SIZE];
        // 128 in 16.16 form (8388608), added to two bands, so a value read from those bands
        // already carries an offset of 128 once it is shifted right by 16.
        int padding = HALF_SCALE * FIXED_ONE;
        for (int i = 0; i < SCALE_256; i++)
        {
            // The largest default entry, 32768 * 255 + 8388608 = 16744448, fits easily in an int.
            this.lookupTable[i + ZERO] = scaleCoefficient(this.redCoefficient) * i;
            this.lookupTable[i + GREEN_OFFSET] = scaleCoefficient(this.greenCoefficient) * i;
            this.lookupTable[i + BLUE_OFFSET] = scaleCoefficient(this.blueCoefficient) * i;
            // The bands at RED_CB_OFFSET and GREEN_CB_OFFSET, and at CB_NEG_OFFSET and
            // CR_NEG_OFFSET, hold negated products; the magnitude is rounded before it is negated.
            this.lookupTable[i + RED_CB_OFFSET] = -scaleCoefficient(cbr) * i;
            this.lookupTable[i + GREEN_CB_OFFSET] = -scaleCoefficient(cbg) * i;
            // The band at CR_OFFSET holds cbb products plus the 128 offset, and the band at
            // CB_POS_OFFSET below holds crr products.
            this.lookupTable[i + CR_OFFSET] = scaleCoefficient(cbb) * i + padding;

            this.lookupTable[i + CB_POS_OFFSET] = scaleCoefficient(crr) * i;
            this.lookupTable[i + CB_NEG_OFFSET] = -scaleCoefficient(crg) * i;
            this.lookupTable[i + CR_NEG_OFFSET] = -scaleCoefficient(crb) * i + padding;
        }
    }

    private static int scaleCoefficient(double value)
    {
        // Scales by 65536 and adds 0.5 before TypeHelper.toInt, so 0.299 gives about 19595; the
        // default weights give values summing to about 65536, so 255 in all three luma bands
        // totals about 255 << 16.
        return TypeHelper.toInt((value * FIXED_ONE) + 0.5);
    }
}
