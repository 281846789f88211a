package com.belvovio.viewer.internal.tiff.options2;

import com.belvovio.viewer.internal.c.a.e.a.frames.SignedRecordSet;
import com.belvovio.viewer.internal.c.a.e.a.imaging.ConfigBase;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.Resolution2;
import com.belvovio.viewer.internal.codecs.graphics.engine.array.common.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.model.options.ContextOptions;

/**
 * Encoding parameters for Jpeg images
 */
public class JpegOptions2 extends ConfigBase {

    /**
     * Derived from quality and updated only by setQuality, so the two never diverge.
     */
    private int qualityScale;

    private int passCount = 0;

    private ContextOptions lumaTable;
    private ContextOptions chromaTable;

    /**
     * Gets the pass count.
     */
    public int getPassCount() {
        return passCount;
    }

    /**
     * The sampling factor, 1 by default.
     */
    private int samplingFactor = 1;

    public int getSamplingFactor() {
        return samplingFactor;
    }

    public void setSamplingFactor(int samplingFactor) {
        this.samplingFactor = samplingFactor;
    }

    /// <summary>
    /// JPEGQuality ranges from 1..100.
    /// </summary>
    private int quality;

    /**
     * JPEGQuality ranges from 1..100.
     */
    public void setQuality(int quality) {
        // Out-of-range values throw before any field changes, so quality and scale keep their
        // previous values.
        if (quality > 100 || quality < 1)
            throw new ArgumentOutOfRangeException2("Quality must be between 1 and 100.");

        this.quality = quality;
        this.qualityScale = qualityToScale(this.quality);
    }

    /**
     * Gets the quality scale.
     */
    public int getQualityScale() {
        return qualityScale;
    }

    /// <summary>
    /// The luma table.
    /// </summary>
    public ContextOptions getLumaTable() {
        return lumaTable;
    }

    public void setLumaTable(ContextOptions lumaTable) {
        this.lumaTable = lumaTable;
    }

    /// <summary>
    /// The chroma table.
    /// </summary>
    public ContextOptions getChromaTable() {
        return chromaTable;
    }

    public void setChromaTable(ContextOptions value) {
        this.chromaTable = value;
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="JpegOptions2"/> class.
    /// </summary>
    public JpegOptions2() {
        // The default quality of 75 gives a quality scale of 200 - 150 = 50.
        this.setQuality(75);
    }

    /// <summary>
    /// Converts the quality to scale.
    /// </summary>
    /// <param name="quality">The quality.</param>
    /// <returns>the calculated quality scale</returns>
    private static int qualityToScale(int quality) {
        /* limit quality to the range [1,100] */
        if (quality <= 0) quality = 1;
        if (quality > 100) quality = 100;
        // Below 50 the scale grows as 5000 / quality; from 50 up it falls linearly. For example:
        // 10 gives 500, 49 gives 102, 50 gives 100 and 100 gives 0.
        if (quality < 50)
            quality = 5000 / quality;
        else
            quality = 200 - quality * 2;

        return quality;
    }

    private Resolution2 metadata;

    /**
     * Resolution
     */
    public Resolution2 getMetadata() {
        return metadata;
    }

    public void setMetadata(Resolution2 metadata) {
        this.metadata = metadata;
    }

    private String comment;

    /**
     * The text comment.
     */
    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    private SignedRecordSet filter;

    /**
     * The filter.
     */
    public SignedRecordSet getFilter() {
        return filter;
    }

    public void setFilter(SignedRecordSet filter) {
        this.filter = filter;
    }
}
