/*
 * Base for YCbCr scanline converters. It holds red, green and blue luma weights that default to
 * 0.299, 0.587 and 0.114 and are replaced by the TIFF options' YCbCr coefficients when those are
 * present. From these weights it builds, at construction, integer lookup tables that subclasses
 * read. Each table maps a 0..255 sample to its product with one coefficient in 16.16 fixed point,
 * so a component can be formed by adding three lookups.
 */
package com.belvovio.viewer.internal.palette;

import com.belvovio.viewer.internal.vendor.lib.imaging.common.exceptions.InvalidValueException;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.TiffRational;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.tiff.raster2.ScanlineConverter;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public abstract class YCbCrConverter extends ScanlineConverter {
    protected double lumaRed;
    protected double lumaGreen;
    protected double lumaBlue;
    /**
     * Nine 256-entry tables laid end to end, indexed as table start plus sample value.
     */
    protected int[] lookupTable;

    protected YCbCrConverter(int width, int height, int channels, int bpc, TiffOptions2 options, MemoryManager mm) {
        super(options, width, height, channels, bpc, mm);
        this.lumaRed = 0.299;
        this.lumaGreen = 0.587;
        this.lumaBlue = 0.114;
        double[] coeffs = null;
        // Each rational becomes a double; a null array keeps the defaults.
        final TiffRational[] coeffsRational = options.getYCbCrCoefficients();
        if (coeffsRational != null) {
            coeffs = new double[coeffsRational.length];
            for (int i = 0; i < coeffsRational.length; ++i) coeffs[i] = coeffsRational[i].getValueD();
        }
        this.setCoefficients(coeffs);
    }

    private void setCoefficients(final double[] coeffs) {
        if (coeffs != null) {
            // A non-null array must have exactly three entries, so malformed options make the
            // constructor throw InvalidValueException.
            if (coeffs.length != 3) {
                throw new InvalidValueException(Strings.format("Invalid length of yCbCrCoefficients={0}. The length must be equal to 3.", new Object[]{ coeffs.length }));
            }
            this.lumaRed = coeffs[0];
            this.lumaGreen = coeffs[1];
            this.lumaBlue = coeffs[2];
        }
        // Tables are rebuilt even when the default weights are kept.
        this.buildTables();
    }

    // Fills nine 256-entry fixed-point (16.16) tables of coefficient products.
    private void buildTables() {
        // With the defaults, the divisor is 2-2*0.114 = 1.772, so cbRed is about 0.1687, and
        // cbBlue and crRed both come out at 0.5.
        final double cbRed = this.lumaRed / (2.0 - 2.0 * this.lumaBlue);
        final double cbGreen = this.lumaGreen / (2.0 - 2.0 * this.lumaBlue);
        final double cbBlue = (1.0 - this.lumaBlue) / (2.0 - 2.0 * this.lumaBlue);
        final double crRed = (1.0 - this.lumaRed) / (2.0 - 2.0 * this.lumaRed);
        final double crGreen = this.lumaGreen / (2.0 - 2.0 * this.lumaRed);
        final double crBlue = this.lumaBlue / (2.0 - 2.0 * this.lumaRed);
        // 2304 is 9 tables of 256: 0, 256 and 512 hold the luma weights; 768, 1024 and 1280 hold
        // the cr factors; 1536, 1792 and 2048 hold the cb factors.
        this.lookupTable = new int[2304];
        for (int cntr = 0; cntr <= 255; ++cntr) {
            this.lookupTable[cntr + 0] = toFixedPoint(this.lumaRed) * cntr;
            this.lookupTable[cntr + 256] = toFixedPoint(this.lumaGreen) * cntr;
            this.lookupTable[cntr + 512] = toFixedPoint(this.lumaBlue) * cntr;
            this.lookupTable[cntr + 1536] = -toFixedPoint(cbRed) * cntr;
            this.lookupTable[cntr + 1792] = -toFixedPoint(cbGreen) * cntr;
            // 8388608 is 128*65536, so these two tables also carry a +128 offset in 16.16 form.
            this.lookupTable[cntr + 2048] = toFixedPoint(cbBlue) * cntr + 8388608;
            this.lookupTable[cntr + 768] = toFixedPoint(crRed) * cntr;
            this.lookupTable[cntr + 1024] = -toFixedPoint(crGreen) * cntr;
            this.lookupTable[cntr + 1280] = -toFixedPoint(crBlue) * cntr + 8388608;
        }
    }

    private static int toFixedPoint(final double v) {
        // Scales by 65536 for 16 fractional bits, adding 0.5 before the integer conversion.
        return TypeHelper.toInt(v * 65536.0 + 0.5);
    }
}
