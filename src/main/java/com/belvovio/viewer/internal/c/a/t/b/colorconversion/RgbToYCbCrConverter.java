/*
 * Prepares fixed-point tables for converting RGB samples to YCbCr in the TIFF row writer. The
 * constructor reads three optional weights from the TIFF options and otherwise keeps 0.299, 0.587
 * and 0.114. setCoefficients then builds lookupTable, which is exposed to subclasses.
 */
package com.belvovio.viewer.internal.c.a.t.b.colorconversion;

import com.belvovio.viewer.internal.c.a.t.b.arrays.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.codecs.TiffRasterWriter;
import com.belvovio.viewer.internal.vendor.imaging.engine.shared.decoding.DecodingException;
import com.belvovio.viewer.internal.vendor.imaging.core.engine.tiff.TiffOptions2;
import com.belvovio.viewer.internal.c.a.t.b.decoder.Rational;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public abstract class RgbToYCbCrConverter extends TiffRasterWriter.RowWriter {
    protected double weightRed = 0.299, weightGreen = 0.587, weightBlue = 0.114;
    /**
     * Nine 256-entry segments in 16.16 fixed point. Segments 0-2 give each channel's share of Y,
     * 3-5 the R, G and B terms of Cr, and 6-8 those of Cb. 128 << 16 is folded into the last term
     * of each chroma group, so the three looked-up values sum to an offset chroma value.
     */
    protected int[] lookupTable;

    protected RgbToYCbCrConverter(int width, int height, int bitDepth, int bitsPerChannel, TiffOptions2 options)
    {
        super(options, width, height, bitDepth, bitsPerChannel);

        double[] yCbCrCoefficients = null;
        Rational[] coefficients = options.getYCbCrCoefficients();
        if (coefficients != null)
        {
            yCbCrCoefficients = new double[coefficients.length];
            for (int x = 0; x < coefficients.length; x++)
            {
                yCbCrCoefficients[x] = coefficients[x].doubleValue();
            }
        }

        setCoefficients(yCbCrCoefficients);
    }

    private void setCoefficients(double[] yCbCrCoefficients)
    {
        if (yCbCrCoefficients != null) {
            // A null array keeps the defaults; an array of any length other than 3 is rejected
            // with DecodingException before any table is built.
            if (yCbCrCoefficients.length != 3) {
                throw new DecodingException(StringHelper.format(
                        "Invalid length of yCbCrCoefficients={0}. The lenght must be equal to 3.",
                        new Object[]{yCbCrCoefficients.length}));
            } else {
                this.weightRed = yCbCrCoefficients[0];
                this.weightGreen = yCbCrCoefficients[1];
                this.weightBlue = yCbCrCoefficients[2];
            }
        }
        buildLookupTables();
    }

    private void buildLookupTables()
    {
        // Cb = (B - Y) / (2 - 2*Kb) expanded per channel; with the defaults, lr is about 0.1687,
        // lg about 0.3313 and lb exactly 0.5.
        double lr = weightRed / (2 - 2 * weightBlue);
        double lg = weightGreen / (2 - 2 * weightBlue);
        double lb = (1 - weightBlue) / (2 - 2 * weightBlue);

        // Cr = (R - Y) / (2 - 2*Kr) expanded per channel; with the defaults, rr is 0.5, rg about
        // 0.4187 and rb about 0.0813.
        double rr = (1 - weightRed) / (2 - 2 * weightRed);
        double rg = weightGreen / (2 - 2 * weightRed);
        double rb = weightBlue / (2 - 2 * weightRed);

        lookupTable = new int[256 * 3 * 3];

        for (int x = 0; x < 256; x++)
        {
            lookupTable[x + 0 * 256] = scaleCoefficient(weightRed) * x;
            lookupTable[x + 1 * 256] = scaleCoefficient(weightGreen) * x;
            lookupTable[x + 2 * 256] = scaleCoefficient(weightBlue) * x;

            lookupTable[x + 6 * 256] = -scaleCoefficient(lr) * x;
            lookupTable[x + 7 * 256] = -scaleCoefficient(lg) * x;
            lookupTable[x + 8 * 256] = scaleCoefficient(lb) * x + (128 << 16);

            lookupTable[x + 3 * 256] = scaleCoefficient(rr) * x;
            lookupTable[x + 4 * 256] = -scaleCoefficient(rg) * x;
            lookupTable[x + 5 * 256] = -scaleCoefficient(rb) * x + (128 << 16);
        }
    }

    // Converts a coefficient to 16.16 fixed point, rounded.
    private static int scaleCoefficient(double coefficient)
    {
        return TypeHelper.toInt(Double.valueOf(coefficient * (1 << 16) + 0.5), 14);
    }
}
