/*
 * Holds JPEG encoding settings, chiefly a quality from 1 to 100 and the scale factor derived from
 * it, plus optional quantisation table sources, sampling factor, comment, metadata writer and JFIF
 * header. Quality and scale factor change together only through setQuality, which validates before
 * writing either field.
 */
package com.belvovio.viewer.internal.layout4.internal.options;

import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.thirdparty.imaging.lib.internal.tiffdirectory.TiffWriter;
import com.belvovio.viewer.internal.c.a.n.internal.core.PaletteHolder;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.JfifHeader;
import com.belvovio.viewer.internal.c.a.n.internal.source.SourceHolder;

public class JpegEncoderOptions extends PaletteHolder {
    private int scaleFactor;
    private int quality;
    /**
     * Defaults to 0 and has no setter in this class.
     */
    private int restartInterval = 0;
    private SourceHolder luminanceTable;
    private SourceHolder chrominanceTable;
    private int samplingFactor = 1;
    private String comment;
    private TiffWriter metadata;
    private JfifHeader colorProfile;

    /**
     * Quality 75 gives a default scale factor of 200 - 75 * 2 = 50.
     */
    public JpegEncoderOptions() {
        this.setQuality(75);
    }

    public JfifHeader getColorProfile() {
        return colorProfile;
    }

    public void setColorProfile(JfifHeader colorProfile) {
        this.colorProfile = colorProfile;
    }

    public void setComment(String value) {
        comment = value;
    }

    public TiffWriter getMetadata() {
        return metadata;
    }

    public void setMetadata(TiffWriter metadata) {
        this.metadata = metadata;
    }

    public int getRestartInterval() {
        return restartInterval;
    }

    public int getSamplingFactor() {
        return samplingFactor;
    }

    /****
     * <summary>
     * Sets the sampling factor. The default value is 1.
     * </summary>
     ****/
    public void setSamplingFactor(int value) {
        // No range check is made here; any int is stored.
        samplingFactor = value;
    }

    /****
     * <summary>
     * Sets the JPEG quality, which must be between 1 and 100.
     * The scale factor is generated from the specified <i>quality</i>.
     * </summary>
     ****/
    public void setQuality(int value) {
        // The range check comes first, so a rejected value leaves both quality and scale factor as
        // they were.
        if (value > 100 || value < 1)
            throw new ArgumentOutOfRangeException("Quality must be between 1 and 100.");

        this.quality = value;
        this.scaleFactor = toScaleFactor(value);
    }

    public int getScaleFactor() {
        return scaleFactor;
    }

    public SourceHolder getLuminanceTable() {
        return luminanceTable;
    }

    public void setLuminanceTable(SourceHolder luminanceTable) {
        this.luminanceTable = luminanceTable;
    }

    public SourceHolder getChrominanceTable() {
        return chrominanceTable;
    }

    public void setChrominanceTable(SourceHolder chrominanceTable) {
        this.chrominanceTable = chrominanceTable;
    }

    /****
     * <summary>
     * Returns the scale factor generated from the specified quality,
     * after clamping the quality to 1..100.
     * </summary>
     * <param name="value">The quality.</param>
     * <returns>The scale factor.</returns>
     ****/
    private static int toScaleFactor(int value) {
        if (value <= 0)
            value = 1;

        if (value > 100)
            value = 100;

        // Below 50 the factor is 5000 / quality with integer division, e.g. 10 gives 500 and 30
        // gives 166; from 50 up it is 200 - 2 * quality, so 50 gives 100 and 100 gives 0. Lower
        // quality therefore means a larger factor.
        if (value < 50)
            value = 5000 / value;
        else
            value = 200 - value * 2;

        return value;
    }
}
