/*
 * Builds fixed-point lookup tables for RGB-to-YCbCr conversion. The weights default to 0.299,
 * 0.587 and 0.114. When the TIFF options carry coefficients, those three values replace the
 * defaults. The constructor then fills conversionTable with nine 256-entry blocks, each holding
 * one channel value times one factor.
 */
package com.belvovio.viewer.internal.imaging.engine.core.common.colorspaces;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.imaging.formats.image.core.jpegexceptions.JpegCodeException;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.c.a.a.c.runlength.TiffRasterDecoder.StripDecoder;
import com.belvovio.viewer.internal.tiff.options.TiffOptions2;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.Rational;

/// <summary>
/// Base class for scanline decoders using look up tables.
/// </summary>
public abstract class YCbCrLookupBase extends StripDecoder {
    protected double redWeight = 0.299d;
    protected double greenWeight = 0.587d;
    protected double blueWeight = 0.114d;
    protected int[] conversionTable;

    protected YCbCrLookupBase(int planes, int highPadding, int width, int height, TiffOptions2 options) {
        super(options, planes, highPadding, width, height);

        // With no coefficients the default weights stay, and the tables are still built.
        Rational[] yCbCrCoefficients = options.getYCbCrCoefficients();
        double[] doubles = null;
        if (yCbCrCoefficients != null) {
            doubles = new double[yCbCrCoefficients.length];
            for (int i = 0; i < yCbCrCoefficients.length; i++) {
                Rational item = yCbCrCoefficients[i];
                doubles[i] = item.doubleValue();
            }
        }

        setCoefficients(doubles);
    }

    private void setCoefficients(double[] yCbCrCoefficients) {
        if (yCbCrCoefficients != null) {
            // Exactly three values are accepted, in red, green, blue order; any other count
            // throws.
            if (yCbCrCoefficients.length != 3) {
                throw new JpegCodeException(StringUtils.format("Invalid length of yCbCrCoefficients={0}. The lenght must be equal to 3.",
                        new Object[]{yCbCrCoefficients.length}));
            }
            this.redWeight = yCbCrCoefficients[0];
            this.greenWeight = yCbCrCoefficients[1];
            this.blueWeight = yCbCrCoefficients[2];
        }
        buildTables();
    }

    private void buildTables() {
        // These are the standard RGB-to-YCbCr factors: alpha, beta and gamma give Cb from R, G and
        // B, and delta, epsilon and zeta give Cr; gamma and delta each equal 0.5 for any weights.
        double alpha = redWeight / (2 - 2 * blueWeight);
        double beta = greenWeight / (2 - 2 * blueWeight);
        double gamma = (1 - blueWeight) / (2 - 2 * blueWeight);
        double delta = (1 - redWeight) / (2 - 2 * redWeight);
        double epsilon = greenWeight / (2 - 2 * redWeight);
        double zeta = blueWeight / (2 - 2 * redWeight);

        conversionTable = new int[256 * 9];
        for (int i = 0; i < 256; i++) {
            // The blocks at 0, 256 and 512 are the luma products, so summing the entries for R, G
            // and B gives Y in 16.16 fixed point.
            conversionTable[i + 0] = toFixedPoint(redWeight) * i;
            conversionTable[i + 256] = toFixedPoint(greenWeight) * i;
            conversionTable[i + 512] = toFixedPoint(blueWeight) * i;

            conversionTable[i + 1536] = -toFixedPoint(alpha) * i;
            conversionTable[i + 1792] = -toFixedPoint(beta) * i;
            // 1 << 23 is 128 in 16.16 fixed point and is added once per chroma sum, centring it on
            // 128; for a gray pixel with R=G=B and weights summing to 1, the other terms cancel up
            // to rounding and the result is 128.
            conversionTable[i + 2048] = toFixedPoint(gamma) * i + (1 << 23);

            conversionTable[i + 768] = toFixedPoint(delta) * i;
            conversionTable[i + 1024] = -toFixedPoint(epsilon) * i;
            conversionTable[i + 1280] = -toFixedPoint(zeta) * i + (1 << 23);
        }
    }

    /**
     * Scales by 65536 and adds 0.5 before the int conversion, so 0.299 becomes about 19595.8
     * before that conversion.
     */
    private static int toFixedPoint(double x) {
        return CharFactory.toInt(x * (1 << 16) + 0.5d, 14);
    }
}
