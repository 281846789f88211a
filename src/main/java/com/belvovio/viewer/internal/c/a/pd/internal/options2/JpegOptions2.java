/*
 * JPEG save settings layered on ImageOptionsBase: quality and a scale factor derived from it,
 * restart interval, sampling, quantization tables, a comment, metadata and encoder settings.
 * Quality is the only validated value, and setQuality keeps quality and scaleFactor in step. Every
 * other setter stores its value as given.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.options2;

import com.belvovio.viewer.internal.exif2.TiffDirectory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.JfifHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;

public class JpegOptions2 extends ImageOptionsBase {
    /**
     * Derived from quality and has no setter, so it changes only through setQuality or the copy
     * constructor.
     */
    private int scaleFactor;
    private int quality;
    private int restartInterval = 0;
    private Color2 lumaTable;
    private Color2 chromaTable;
    private int sampling = 1;
    private String comment;
    private TiffDirectory metadata;
    private JfifHeader encoderSettings;

    public JpegOptions2() {
        // Going through the setter also sets scaleFactor; quality 75 gives 50.
        this.setQuality(75);
    }

    /**
     * Copies fields as they are, without revalidating them; tables, metadata and encoder settings
     * are shared references rather than copies.
     */
    public JpegOptions2(JpegOptions2 other) {
        super(other);
        this.quality = other.quality;
        this.scaleFactor = other.scaleFactor;
        this.restartInterval = other.restartInterval;
        this.lumaTable = other.lumaTable;
        this.chromaTable = other.chromaTable;
        this.sampling = other.sampling;
        this.comment = other.comment;
        this.metadata = other.metadata;
        this.encoderSettings = other.encoderSettings;
    }

    public JfifHeader getEncoderSettings() {
        return this.encoderSettings;
    }

    public void setEncoderSettings(JfifHeader value) {
        this.encoderSettings = value;
    }

    public String getComment() {
        return this.comment;
    }

    public void setComment(String value) {
        this.comment = value;
    }

    public TiffDirectory getMetadata() {
        return this.metadata;
    }

    public void setMetadata(TiffDirectory value) {
        this.metadata = value;
    }

    public int getRestartInterval() {
        return this.restartInterval;
    }

    public void setRestartInterval(int value) {
        this.restartInterval = value;
    }

    public int getSampling() {
        return this.sampling;
    }

    public void setSampling(int value) {
        this.sampling = value;
    }

    public int getQuality() {
        return this.quality;
    }

    public void setQuality(int value) {
        // The range is inclusive, 1 through 100; on failure, quality and scaleFactor both keep
        // their earlier values.
        if (value <= 100 && value >= 1) {
            this.quality = value;
            this.scaleFactor = computeScaleFactor(value);
        } else {
            throw new ArgumentOutOfRangeException2("Quality must be between 1 and 100.");
        }
    }

    public int getScaleFactor() {
        return this.scaleFactor;
    }

    public Color2 getLumaTable() {
        return this.lumaTable;
    }

    public void setLumaTable(Color2 value) {
        this.lumaTable = value;
    }

    public Color2 getChromaTable() {
        return this.chromaTable;
    }

    public void setChromaTable(Color2 value) {
        this.chromaTable = value;
    }

    // Maps a quality of 1..100 to a percentage scale for the quantization tables.
    private static int computeScaleFactor(int quality) {
        if (quality <= 0) {
            quality = 1;
        }

        if (quality > 100) {
            quality = 100;
        }

        // Below 50 the scale is 5000 / quality with integer division, and from 50 up it is 200 - 2
        // * quality; 10 gives 500, 30 gives 166, 50 gives 100, 75 gives 50 and 100 gives 0.
        return quality < 50 ? 5000 / quality : 200 - quality * 2;
    }
}
