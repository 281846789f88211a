/*
 * Takes a one-time snapshot of values from a TiffOptions2 object, so that
 * TiffRawDataReader.createDataConverter can choose a predictor without asking the options again.
 * Each field is filled by exactly one getter call in the constructor, so trace a field through the
 * constructor to find its source. Every field except tileByteCounts is final, so the snapshot
 * cannot change after construction.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff2;

import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff2.Rational;

public class TiffImageInfo {
    public final int bitsPerPixel;
    public final long dataOffset;
    public final long dataLength;
    public final int samplesPerPixel;
    public final int imageHeight;
    public final int compression;
    public final int predictor;
    /**
     * Selects the branch in TiffRawDataReader.createDataConverter; values outside 0, 1, 2, 3, 5, 6
     * and 8 produce no converter and end in an exception there.
     */
    public final int photometricInterpretation;
    public final int planarConfiguration;
    /**
     * A non-null value makes createDataConverter skip building a converter for photometric value
     * 5, which then ends in an exception.
     */
    public final String description;
    public final int[] stripOffsets;
    public final int[] bitsPerSample;
    public final MemoryStream2 tileLayout;
    public final ColorPalette4 palette;
    public final Rational[] colorMaps;
    public final int byteOrder;
    /**
     * The only mutable field; it is package-private and not final, so code in this package can
     * replace it after construction.
     */
    int[] tileByteCounts;

    /**
     * The constructor itself makes no copy of the arrays or objects it stores, so it keeps
     * whatever references the getters return.
     */
    public TiffImageInfo(TiffOptions2 options) {
        this.planarConfiguration = options.getSamplesPerPixelValue();
        this.byteOrder = options.getByteOrder();
        this.photometricInterpretation = options.getPhotometric();
        this.description = options.getTargetPrinter();
        this.bitsPerPixel = options.getBitsPerSample();
        this.tileByteCounts = options.getExtraSamples();
        this.imageHeight = options.getSamplesPerPixelCount();
        this.dataOffset = options.getTagById();
        this.dataLength = options.getStripByteCount();
        this.compression = options.getOrientation();
        this.predictor = options.getSampleFormatValue();
        this.tileLayout = options.getIccProfileObject();
        this.bitsPerSample = options.getBitsPerSampleArray();
        this.colorMaps = options.getRationalCoefficients();
        this.stripOffsets = options.getYCbCrSubsampling();
        this.palette = options.getPalette();
        this.samplesPerPixel = options.getPhotometricValue();
    }
}
