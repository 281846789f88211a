/*
 * Provides the luma weights and the fixed-point lookup table that YCbCr subclasses use to turn Y,
 * Cb and Cr bytes into RGB. The constructor takes the weights from the page descriptor's rational
 * values when there are any, and otherwise keeps the defaults. It then builds the table once;
 * subclasses read lookupTable and implement decodeRows.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.external.common.imaging.errors.arguments.InvalidValueException;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.TiffRational;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.tiffdirectory.PageDescriptor;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public abstract class YCbCrConverterBase extends ScanlineConverterBase {
    /**
     * The defaults are the BT.601 luma weights, used when the descriptor has no rational values.
     */
    protected double weightR = 0.299;
    protected double weightG = 0.587;
    protected double weightB = 0.114;
    protected int[] lookupTable;

    protected YCbCrConverterBase(int bitsPerPixel, int width, int height, Rectangle2 clip, PageDescriptor descriptor) {
        super(bitsPerPixel, width, height, clip.copy());
        double[] coefficients = null;
        TiffRational[] rationals = descriptor.rationalValues;
        if (rationals != null) {
            coefficients = new double[rationals.length];
            for (int i = 0; i < rationals.length; i++) {
                coefficients[i] = rationals[i].getValueD();
            }
        }
        this.setCoefficients(coefficients);
    }

    private void setCoefficients(double[] coefficients) {
        if (coefficients != null) {
            // Exactly three values are accepted. Any other count throws, so a descriptor with one
            // or two values fails construction instead of being mixed with the defaults.
            if (coefficients.length != 3) {
                throw new InvalidValueException(Strings.format("Invalid length of yCbCrCoefficients={0}. The lenght must be equal to 3.", new Object[]{coefficients.length}));
            }
            this.weightR = coefficients[0];
            this.weightG = coefficients[1];
            this.weightB = coefficients[2];
        }
        this.buildTables();
    }

    // Fixed-point (16.16) table: three luma ramps followed by four chroma contributions.
    private void buildTables() {
        // With the default weights, crScale = 2 - 0.598 = 1.402 and cbScale = 1.772. The green
        // factors come to about 0.344 and 0.714.
        double crScale = 2.0 - 2.0 * weightR;
        double cbGreen = weightB * (2.0 - 2.0 * weightB) / weightG;
        double crGreen = weightR * (2.0 - 2.0 * weightR) / weightG;
        double cbScale = 2.0 - 2.0 * weightB;
        // Seven tables of 256 entries each, so any byte plus its table's base stays within
        // 0..1791.
        this.lookupTable = new int[1792];
        for (int i = 0; i < 256; i++) {
            this.lookupTable[i + 0] = 65536 * i;
            this.lookupTable[i + 256] = 65536 * i;
            this.lookupTable[i + 512] = 65536 * i;
            // Chroma entries are centred on 128, so a byte of 128 adds 0. Each step away from 128
            // adds the factor scaled by 65536; for 1.402 that is about 91881.
            this.lookupTable[i + 768] = toFixed(crScale) * (i - 128);
            this.lookupTable[i + 1024] = -toFixed(cbGreen) * (i - 128);
            this.lookupTable[i + 1280] = -toFixed(crGreen) * (i - 128);
            this.lookupTable[i + 1536] = toFixed(cbScale) * (i - 128);
        }
    }

    private static int toFixed(double value) {
        return TypeHelper.toInt(value * 65536.0 + 0.5);
    }
}
