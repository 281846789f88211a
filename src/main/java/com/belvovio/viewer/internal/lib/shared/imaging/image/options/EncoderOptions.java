package com.belvovio.viewer.internal.lib.shared.imaging.image.options;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.PaletteContainer;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.tiff.ifd2.TiffIfd;
import com.belvovio.viewer.internal.jpeg2.JfifSegment;
import com.belvovio.viewer.internal.core.shared.common.support.sources.SourceWrapper;

/**
 * Provides options for jpeg encoder.
 */
public class EncoderOptions extends PaletteContainer {
    private int index = 0;
    private int step = 1;
    private int quality;
    private int scaledQuality;
    private SourceWrapper header;
    private SourceWrapper trailer;
    private TiffIfd colorSpace;
    private String name;
    private JfifSegment transform;

    public EncoderOptions() {
        // Goes through setQuality so that scaledQuality is set with it; the default of 75 gives a
        // scale of 50.
        setQuality(75);
    }

    public JfifSegment getTransform() {
        return transform;
    }

    public void setTransform(JfifSegment value) {
        transform = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public TiffIfd getColorSpace() {
        return colorSpace;
    }

    public void setColorSpace(TiffIfd value) {
        colorSpace = value;
    }

    /**
     * The index of the component to encode.
     */
    public int getIndex() {
        return index;
    }

    /**
     * The step of the component anchor to use.
     */
    public int getStep() {
        return step;
    }

    public void setStep(int value) {
        step = value;
    }

    /**
     * Sets encoding quality as value in [1, 100] interval. Lesser value means lower quality respectively.
     * @param value Quality to be used for the encoding process.
     * @throws ArgumentOutOfRangeException2 The value is outside the [1, 100] interval.
     */
    public void setQuality(int value) {
        if (value > 100 || value < 1)
            throw new ArgumentOutOfRangeException2("Quality must be between 1 and 100.");

        // Both fields are assigned only after the range check, so a rejected value leaves the old
        // quality and scale in place.
        quality = value;
        scaledQuality = computeScale(value);
    }

    /**
     * Gets the scale factor computed from the encoding quality.
     */
    public int getScaledQuality() {
        return scaledQuality;
    }


    /**
     * A header stream to inject into the main jpeg stream.
     */
    public SourceWrapper getHeader() {
        return header;
    }

    public void setHeader(SourceWrapper header) {
        this.header = header;
    }


    /**
     * A trailer stream to inject into the main jpeg stream.
     */
    public SourceWrapper getTrailer() {
        return trailer;
    }

    public void setTrailer(SourceWrapper trailer) {
        this.trailer = trailer;
    }

    /**
     * Clamping to [1, 100] keeps the division by aQuality away from zero even if called with an
     * unchecked value.
     */
    private static int computeScale(int aQuality) {
        if (aQuality <= 0)
            aQuality = 1;

        if (aQuality > 100)
            aQuality = 100;

        // Below 50 the scale falls as 5000 / q, from 50 upward as 200 - 2q. For example, 1 gives
        // 5000, 25 gives 200, 50 gives 100, 75 gives 50 and 100 gives 0.
        return (aQuality < 50 ? 5000 / aQuality : 200 - aQuality * 2);
    }
}
