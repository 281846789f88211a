/*
 * Builds the integer lookup table that YCbCr subclasses use to turn a Y, Cb, Cr byte triple into
 * RGB with table additions and one 16-bit right shift per channel. The constructor converts the
 * frame's rational YCbCr coefficients to doubles. setCoefficients then either adopts them or keeps
 * the 0.299, 0.587, 0.114 defaults when the frame has none, and fills the table once. Subclasses
 * read a segment offset plus the component byte.
 */
package com.belvovio.viewer.internal.c.a.i.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing3.Rectangle;
import com.belvovio.viewer.internal.c.a.i.exceptions.formats.DecodeException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.tiff3.TiffFrameInfo;
import com.belvovio.viewer.internal.tiff.image.LongRational;

public abstract class YCbCrConverterBase extends PaddedRasterStream {

    public static final double defaultRedWeight = 0.299D;
    public static final double defaultGreenWeight = 0.587D;
    public static final double defaultBlueWeight = 0.114D;
    protected static final int fixedPointShift = 16;
    protected static final int zeroOffset = 0;
    private static final int bitsPerByte = 8;
    private static final int tableEntries = 256;
    protected static final int lumaGreenOffset = 256;
    protected static final int lumaBlueOffset = 512;
    protected static final int crRedOffset = 768;
    protected static final int cbGreenOffset = 1024;
    protected static final int crGreenOffset = 1280;
    protected static final int cbBlueOffset = 1536;
    private static final int tableLength = 1792;
    private static final int chromaCenter = 128;
    private static final int fixedPointOne = 65536;
    /**
     * Only read while the constructor builds the table; changing them afterwards leaves
     * lookupTable as it was.
     */
    protected double redWeight = 0.299D;
    protected double greenWeight = 0.587D;
    protected double blueWeight = 0.114D;
    protected int[] lookupTable;

    protected YCbCrConverterBase(int bitsPerPixel, int width, int height, Rectangle clipRegion, TiffFrameInfo frameInfo) {
        super(bitsPerPixel, width, height, clipRegion.copy());
        double[] coefficients = null;
        LongRational[] rationalCoefficients = frameInfo.yCbCrCoefficients;
        if (rationalCoefficients != null) {
            coefficients = new double[rationalCoefficients.length];

            for(int num = 0; num < rationalCoefficients.length; ++num) {
                coefficients[num] = rationalCoefficients[num].getValueD();
            }
        }

        this.setCoefficients(coefficients);
    }

    private void setCoefficients(double[] coefficients) {
        if (coefficients != null) {
            // Exactly three coefficients are accepted, taken as the red, green and blue weights;
            // any other count fails decoding.
            if (coefficients.length != 3) {
                throw new DecodeException(StringHelper.format("Invalid length of yCbCrCoefficients={0}. The lenght must be equal to 3.", new Object[] {coefficients.length}));
            }

            this.redWeight = coefficients[0];
            this.greenWeight = coefficients[1];
            this.blueWeight = coefficients[2];
        }

        this.buildLookupTable();
    }

    // Seven 256-entry segments of 16.16 fixed-point terms: luma for R, G, B, then the chroma contributions.
    private void buildLookupTable() {
        // With the default weights, the factors are 1.402 for Cr to red and 1.772 for Cb to blue,
        // and about 0.714 and 0.344 for the green terms.
        double CrToR = 2.0D - 2.0D * this.redWeight;
        double CbToB = 2.0D - 2.0D * this.blueWeight;
        double CrToG = this.redWeight * CrToR / this.greenWeight;
        double CbToG = this.blueWeight * CbToB / this.greenWeight;
        this.lookupTable = new int[1792];

        for(int i = 0; i < 256; ++i) {
            // Luma entries hold Y times 65536, so the shift returns Y itself when both chroma
            // bytes are 128.
            this.lookupTable[i + 0] = 65536 * i;
            this.lookupTable[i + 256] = 65536 * i;
            this.lookupTable[i + 512] = 65536 * i;
            // Chroma is centered at 128. Y 100 with Cr 228 sums 100 times 65536 plus 100 times
            // about 91882, which shifts down to a red of 240.
            this.lookupTable[i + 768] = toFixedPoint(CrToR) * (i - 128);
            // Green terms are negated, so higher Cb and Cr lower green.
            this.lookupTable[i + 1024] = -toFixedPoint(CbToG) * (i - 128);
            this.lookupTable[i + 1280] = -toFixedPoint(CrToG) * (i - 128);
            this.lookupTable[i + 1536] = toFixedPoint(CbToB) * (i - 128);
        }

    }

    private static int toFixedPoint(double doubleValue) {
        return TypeHelper.toInt(doubleValue * 65536.0D + 0.5D);
    }
}
