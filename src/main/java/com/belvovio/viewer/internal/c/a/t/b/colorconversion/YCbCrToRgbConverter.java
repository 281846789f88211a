/*
 * Prepares fixed-point tables for converting YCbCr samples back to RGB in the TIFF scanline
 * converter. Weights come from the TIFF options or default to 0.299, 0.587 and 0.114, and an array
 * of the wrong length raises DecodingException. lookupTable is then rebuilt for subclasses.
 */
package com.belvovio.viewer.internal.c.a.t.b.colorconversion;

import com.belvovio.viewer.internal.c.a.t.b.arrays.StringHelper;
import com.belvovio.viewer.internal.vendor.imaging.engine.shared.decoding.DecodingException;
import com.belvovio.viewer.internal.vendor.imaging.core.engine.tiff.TiffOptions2;
import com.belvovio.viewer.internal.c.a.t.b.decoder.Rational;
import com.belvovio.viewer.internal.c.a.t.b.decoder.TiffPixelConverter;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public abstract class YCbCrToRgbConverter extends TiffPixelConverter.ScanlineConverter {
    protected double weightRed = 0.299, weightGreen = 0.587, weightBlue = 0.114;
    /**
     * Seven 256-entry segments in 16.16 fixed point: 0-2 hold the sample value shifted left by 16,
     * and 3-6 hold chroma terms centred on 128. A chroma sample of 128 adds nothing, and 255 adds
     * 127 times the scaled coefficient.
     */
    protected int[] lookupTable;

    protected YCbCrToRgbConverter(int width, int height, int bitDepth, IntRectangle bounds, TiffOptions2 options) {
        super(width, height, bitDepth, bounds.copy());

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
        // Inverse of the forward equations: R = Y + (2 - 2*Kr)Cr and B = Y + (2 - 2*Kb)Cb, while G
        // takes off Kb(2 - 2*Kb)/Kg of Cb and Kr(2 - 2*Kr)/Kg of Cr. With the defaults, rr =
        // 1.402, gg is about 0.3441, gb about 0.7141 and bb = 1.772.
        double rr = (2 - 2 * weightRed);
        double gg = (weightBlue * (2 - 2 * weightBlue)) / weightGreen;
        double gb = (weightRed * (2 - 2 * weightRed)) / weightGreen;
        double bb = (2 - 2 * weightBlue);

        lookupTable = new int[256 * 7];

        for (int x = 0; x < 256; x++)
        {
            lookupTable[x + 0 * 256] = (x << 16);
            lookupTable[x + 1 * 256] = (x << 16);
            lookupTable[x + 2 * 256] = (x << 16);

            // Segments 4 and 5 are stored negated, so their terms subtract when the looked-up
            // values are summed.
            lookupTable[x + 3 * 256] = scaleCoefficient(rr) * (x - 128);
            lookupTable[x + 4 * 256] = -scaleCoefficient(gg) * (x - 128);
            lookupTable[x + 5 * 256] = -scaleCoefficient(gb) * (x - 128);
            lookupTable[x + 6 * 256] = scaleCoefficient(bb) * (x - 128);
        }
    }

    // Converts a coefficient to 16.16 fixed point, rounded.
    private static int scaleCoefficient(double coefficient)
    {
        return TypeHelper.toInt(Double.valueOf(coefficient * (1 << 16) + 0.5), 14);
    }
}
