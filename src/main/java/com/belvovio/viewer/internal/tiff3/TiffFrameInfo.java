/*
 * Captures the format settings of one TIFF frame from a TiffImageOptions instance into fields, so
 * converter selection can read them directly instead of calling the options getters.
 * TiffRasterReader's factories consult photometric, predictor, bitsPerPixel, bitsPerSample,
 * alphaStorage, inkNames and byteOrder.
 */
package com.belvovio.viewer.internal.tiff3;

import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.tiff.image.LongRational;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.core.api.imaging.options.TiffImageOptions;

public class TiffFrameInfo {
    public final int alphaStorage;
    public final int byteOrder;
    public final int photometric;
    public final int predictor;
    public final int planarConfiguration;
    public final String inkNames;
    public final int bitsPerPixel;
    /**
     * The only field that is neither public nor final, so code in this package can replace it
     * after construction.
     */
    int[] sampleFormat;
    public final int samplesPerPixel;
    public final long rowsPerStrip;
    public final long imageWidth;
    public final MemoryStream2 colorSpace;
    public final int[] bitsPerSample;
    public final LongRational[] colorMap;
    public final int[] stripByteCounts;
    public final Palette palette;
    public final int fillOrder;

    /**
     * Each getter is called once. Scalar values are fixed from then on, while array and stream
     * fields hold whatever references the options returned.
     */
    public TiffFrameInfo(TiffImageOptions tiffOptions) {
        this.alphaStorage = tiffOptions.getAlphaStorage();
        this.byteOrder = tiffOptions.getByteOrder();
        this.photometric = tiffOptions.getPhotometric();
        this.inkNames = tiffOptions.getInkNames();
        this.bitsPerPixel = tiffOptions.getBitsPerPixel();
        this.sampleFormat = tiffOptions.getSampleFormat();
        this.samplesPerPixel = tiffOptions.getSamplesPerPixel();
        this.rowsPerStrip = tiffOptions.getRowsPerStripCount();
        this.imageWidth = tiffOptions.getImageWidth();
        this.predictor = tiffOptions.getPredictor();
        this.planarConfiguration = tiffOptions.getPlanarConfiguration();
        this.colorSpace = tiffOptions.getColorSpaceStream();
        this.bitsPerSample = tiffOptions.getBitsPerSample();
        this.colorMap = tiffOptions.getColorMapValues();
        this.stripByteCounts = tiffOptions.getStripByteCountValues();
        this.palette = tiffOptions.getPalette();
        this.fillOrder = tiffOptions.getFillOrder();
    }
}
