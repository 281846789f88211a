/*
 * Holds JPEG export settings and keeps the quality and its derived scale in step. The constructor
 * routes the default of 75 through setQuality, which checks the range and computes the scale with
 * scaleForQuality. The other settings, such as color mode YCbCr, compression type 0, tables,
 * comment and thumbnail, are read through getters.
 */
package com.belvovio.viewer.internal.c.a.cd.saveoptions;

import com.belvovio.viewer.internal.codepages.ExportOptions;
import com.belvovio.viewer.internal.codepages.FileFormat;
import com.belvovio.viewer.internal.c.a.cd.h.ProviderStreamSource;
import com.belvovio.viewer.internal.cad.tiff.tags.FinalTiffTagSet;
import com.belvovio.viewer.internal.components.imaging.cad.fileformats.jpeg.JFIFData;
import com.belvovio.viewer.internal.components.imaging.cad.fileformats.jpeg.JpegCompressionColorMode;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.xmp.core.XmpMetadata;

/**
 * The JPEG export options
 */
public class JpegOptions2 extends ExportOptions {
    private int compressionType = 0;
    private ProviderStreamSource lumaTable, chromaTable;

    private JpegCompressionColorMode colorMode = JpegCompressionColorMode.YCbCr;
    /**
     * Recomputed from quality by scaleForQuality on every successful setQuality, so 75 gives 50.
     */
    private int qualityScale;
    private int quality;
    private String comment;
    private FinalTiffTagSet thumbnail;

    private JFIFData jfifData;
    private ViewportMetrics metadata;

    public JpegOptions2() {
        // Going through the setter sets qualityScale as well; a plain field write would leave the
        // scale at zero.
        this.setQuality(75);
    }

    /**
     * The file format of these options
     */
    @Override
    public FileFormat getFileFormat() {
        return FileFormat.Jpeg;
    }

    @Override
    public XmpMetadata getXmpData() {
        return xmpData;
    }


    public JFIFData getJfifData() {
        return jfifData;
    }


    public String getComment() {
        return comment;
    }

    public FinalTiffTagSet getThumbnail() {
        return thumbnail;
    }

    public int getCompressionType() {
        return compressionType;
    }

    public JpegCompressionColorMode getColorMode() {
        return colorMode;
    }

    /**
     * The quality of the image output (between 1 and 100, 75 by default)
     */
    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        // Accepts 1 to 100 inclusive; any other value throws and leaves both quality and
        // qualityScale unchanged.
        if (quality <= 100 && quality >= 1) {
            this.quality = quality;
            this.qualityScale = scaleForQuality(quality);
            return;
        }
        throw new ArgumentOutOfRangeException2("Quality must be between 1 and 100.");
    }

    public ViewportMetrics getMetadata() {
        return metadata;
    }

    public ProviderStreamSource getLumaTable() {
        return lumaTable;
    }

    public ProviderStreamSource getChromaTable() {
        return chromaTable;
    }

    @Override
    public boolean isPageable() {
        return true;
    }

    private static int scaleForQuality(int value) {
        if (value <= 0) value = 1;
        if (value > 100) value = 100;

        // Below 50 the scale is 5000 divided by the value, so 10 gives 500 and 1 gives 5000. From
        // 50 up it is 200 minus twice the value, so 50 gives 100, 75 gives 50 and 100 gives 0. The
        // clamp above keeps the divisor at least 1.
        return (value < 50)
                ? (5000 / value)
                : (200 - (2 * value));
    }
}
