/*
 * Builds fixed-point lookup tables for YCbCr-to-RGB conversion. The luma weights default to 0.299,
 * 0.587 and 0.114. When the TIFF options carry coefficients, those three values replace the
 * defaults. The constructor then fills conversionTable from whichever weights are in effect.
 */
package com.belvovio.viewer.internal.imaging.engine.core.common.colorspaces;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.imaging.formats.image.core.jpegexceptions.JpegCodeException;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.tiff.options.TiffOptions2;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.Rational;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.TiffColorConverter.ScanlineConverter;

/// <summary>
/// Base class for the scanline decoders using look up tables.
/// </summary>
public abstract class YCbCrCoefficientBase extends ScanlineConverter {
    protected double redWeight;
    protected double greenWeight;
    protected double blueWeight;
    protected int[] conversionTable;

    protected YCbCrCoefficientBase(int decoderWidth, int decoderHeight, int bitsPerPixel, Rectangle2 bounds, TiffOptions2 options) {
        super(decoderWidth, decoderHeight, bitsPerPixel, bounds.getBounds());
        this.redWeight = 0.299d;
        this.greenWeight = 0.587d;
        this.blueWeight = 0.114d;

        // With no coefficients the defaults stay, and the tables are still built.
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
        // These are the standard YCbCr-to-RGB factors; with the default weights alpha is 1.402,
        // beta about 0.344, gamma about 0.714 and delta 1.772.
        double alpha = (2 - 2 * redWeight);
        double beta = blueWeight * (2 - 2 * blueWeight) / greenWeight;
        double gamma = redWeight * (2 - 2 * redWeight) / greenWeight;
        double delta = (2 - 2 * blueWeight);

        // The table holds seven 256-entry blocks in 16.16 fixed point: three identity blocks
        // holding i times 65536, then the four chroma products.
        conversionTable = new int[256 * 7];
        for (int i = 0; i < 256; i++) {
            conversionTable[i + 0] = (1 << 16) * i;
            conversionTable[i + 256] = (1 << 16) * i;
            conversionTable[i + 512] = (1 << 16) * i;

            // Chroma terms are centred on 128, so index 128 contributes 0; with the default
            // weights, entry 255 of this block is about 91882 times 127.
            conversionTable[i + 768] = toFixedPoint(alpha) * (i - 128);
            conversionTable[i + 1024] = -toFixedPoint(beta) * (i - 128);
            conversionTable[i + 1280] = -toFixedPoint(gamma) * (i - 128);
            conversionTable[i + 1536] = toFixedPoint(delta) * (i - 128);
        }
    }

    /**
     * Scales by 65536 and adds 0.5 before the int conversion, so 1.402 becomes about 91882.
     */
    private static int toFixedPoint(double x) {
        return CharFactory.toInt(x * (1 << 16) + 0.5d, 14);
    }
}
