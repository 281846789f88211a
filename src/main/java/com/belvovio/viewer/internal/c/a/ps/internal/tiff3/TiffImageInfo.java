/*
 * Holds a fixed set of TIFF decoding parameters, each read once from an ImageData getter in the
 * constructor. TiffRawDataReader reads photometric, inkNames, predictor, alphaStorage,
 * bitsPerPixel, bitsPerSample and byteOrder from it to choose a pixel converter. Array and object
 * fields keep whatever references the getters return.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.tiff3;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.shaded.imaging.ps.image.tiff.UnsignedRational;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData;
import com.belvovio.viewer.internal.core.engine.ps.io.streams.ByteArrayStream;

public class TiffImageInfo {
    /**
     * No field below has an initializer, so each is set only here, and each getter is called once
     * in the order shown.
     */
    public TiffImageInfo(ImageData imageData) {
        this.alphaStorage = imageData.getAlphaStorage();
        this.byteOrder = imageData.getByteOrder();
        this.photometric = imageData.getPhotometric();
        this.inkNames = imageData.getInkNames();
        this.bitsPerPixel = imageData.getBitsPerPixel();
        this.sampleFormat = imageData.getSampleFormat();
        this.samplesPerPixel = imageData.getSamplesPerPixel();
        this.rowsPerStrip = imageData.getRowsPerStrip();
        this.imageWidth = imageData.getImageWidth();
        this.predictor = imageData.getPredictor();
        this.planarConfiguration = imageData.getPlanarConfiguration();
        this.compression = imageData.getCompression();
        this.bitsPerSample = imageData.getBitsPerSample();
        this.sampleInfos = imageData.getSampleInfos();
        this.colorMap = imageData.getColorMap();
        this.palette = imageData.getPalette();
        this.fillOrder = imageData.getFillOrder();
    }

    public final int alphaStorage;
    public final int byteOrder;
    public final int photometric;
    public final String inkNames;
    public final int bitsPerPixel;
    /**
     * Unlike the other fields, sampleFormat is neither public nor final, so code in this package
     * can replace the array after construction.
     */
    int[] sampleFormat;
    public final int samplesPerPixel;
    public final long rowsPerStrip;
    public final long imageWidth;
    public final int predictor;
    public final int planarConfiguration;
    public final ByteArrayStream compression;
    public final int[] bitsPerSample;
    public final UnsignedRational[] sampleInfos;
    public final int[] colorMap;
    public final ColorPalette2 palette;
    public final int fillOrder;

}
