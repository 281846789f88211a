/*
 * Holds settings for an encode: a quality value and the scale factor derived from it, plus
 * luminance and chrominance tables, header and trailer bytes, a profile, scaling parameters and
 * other values passed through plain accessors. setQuality is the only method that changes quality,
 * and it recomputes scaleFactor every time, so the two stay matched. The copy constructor takes a
 * subset of fields from another instance.
 */
package com.belvovio.viewer.internal.imaging.engine.shared.core.jpeg;

import com.belvovio.viewer.internal.imaging.raster3.RasterImageOptions;
import com.belvovio.viewer.internal.jpeg8.ExtensionInfo;
import com.belvovio.viewer.internal.jpeg8.JfifHeader;
import com.belvovio.viewer.internal.imaging.engine.shared.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.engine.imaging.core.formats.tiff.DocumentProperties;
import com.belvovio.viewer.internal.core.engine.shared.formats.settings.SettingsHolder;
import com.belvovio.viewer.internal.engine.shared.platform.core.xmp.ImageNameProvider;

public class EncodeOptions extends RasterImageOptions {
    private int quality;

    public final void setQuality(int value) {
        // Values outside 1 to 100 throw before any field changes, leaving quality and scaleFactor
        // as they were.
        if (value > 100 || value < 1) {
            throw new ArgumentOutOfRangeException2("Quality must be between 1 and 100.");
        }

        quality = value;
        // For example, quality 75 gives scaleFactor 200 - 150 = 50, and quality 25 gives 5000 / 25
        // = 200.
        scaleFactor = computeScaleFactor(quality);
    }

    private int maxSize = 0x6400000;

    public final int getMaxSize() {
        return maxSize;
    }

    @Override
    public ImageNameProvider getResampler() {
        // resampler is an inherited field, and these overrides read and write it directly.
        return resampler;
    }

    @Override
    public void setResampler(ImageNameProvider value) {
        resampler = value;
    }

    private int sampling = 0;

    public final int getSampling() {
        return sampling;
    }

    public final void setSampling(int value) {
        sampling = value;
    }

    private int interval = 1;

    public final int getInterval() {
        return interval;
    }

    public final void setInterval(int value) {
        interval = value;
    }

    private int scaleFactor;

    public final int getScaleFactor() {
        return scaleFactor;
    }

    private ScaleParams scaleParams;

    public final ScaleParams getScaleParams() {
        return scaleParams;
    }

    public final void setScaleParams(ScaleParams value) {
        scaleParams = value;
    }

    private byte precision = 8;

    public final byte getPrecision() {
        return precision;
    }

    public final void setPrecision(byte value) {
        precision = value;
    }

    private JfifHeader filter;

    public final JfifHeader getFilter() {
        return filter;
    }

    public final void setFilter(JfifHeader value) {
        filter = value;
    }

    private SettingsHolder luminanceTable;

    public final SettingsHolder getLuminanceTable() {
        return luminanceTable;
    }

    public final void setLuminanceTable(SettingsHolder value) {
        luminanceTable = value;
    }

    private SettingsHolder chrominanceTable;

    public final SettingsHolder getChrominanceTable() {
        return chrominanceTable;
    }

    public final void setChrominanceTable(SettingsHolder value) {
        chrominanceTable = value;
    }

    private DocumentProperties profile;

    public final DocumentProperties getProfile() {
        return profile;
    }

    public final void setProfile(DocumentProperties value) {
        profile = value;
    }

    private String tag;

    public final String getTag() {
        return tag;
    }

    public final void setTag(String value) {
        tag = value;
    }

    private int maxPasses;

    public final int getMaxPasses() {
        return maxPasses;
    }

    public final void setMaxPasses(int value) {
        maxPasses = value;
    }

    private int minPasses;

    public final int getMinPasses() {
        return minPasses;
    }

    public final void setMinPasses(int value) {
        minPasses = value;
    }

    private ExtensionInfo codec;

    public final ExtensionInfo getCodec() {
        return codec;
    }

    public final void setCodec(ExtensionInfo value) {
        codec = value;
    }

    private byte[] header;

    public final byte[] getHeader() {
        return header;
    }

    public final void setHeader(byte[] value) {
        header = value;
    }

    private byte[] trailer;

    public final byte[] getTrailer() {
        return trailer;
    }

    public final void setTrailer(byte[] value) {
        trailer = value;
    }

    private int flags = 0;

    public final int getFlags() {
        return flags;
    }

    private boolean enabled = true;

    public final boolean isEnabled() {
        return enabled;
    }

    public EncodeOptions() {
        // The default quality of 75 gives a starting scaleFactor of 50.
        setQuality(75);
    }

    public EncodeOptions(EncodeOptions options) {
        super(options);

        // Fields are assigned directly, bypassing setQuality, so quality and scaleFactor keep the
        // source's pairing. Object references such as the tables, profile and filter are shared
        // with the source. maxPasses, minPasses, codec, header and trailer are not taken from the
        // source.
        quality = options.quality;
        scaleFactor = options.scaleFactor;
        sampling = options.sampling;
        luminanceTable = options.luminanceTable;
        chrominanceTable = options.chrominanceTable;
        interval = options.interval;
        tag = options.tag;
        profile = options.profile;
        filter = options.filter;
        precision = options.precision;
        setScaleParams(options.getScaleParams());
        // Scale params and colour type are copied through setters; colour type belongs to the
        // superclass.
        setColorType(options.getColorType());
        resampler = options.resampler;
    }

    // Quality below 50 scales as 5000 / quality, otherwise as 200 - 2 * quality.
    private static int computeScaleFactor(int quality) {
        // Clamping to 1..100 keeps the divisor non-zero. Results run from 5000 at quality 1 down
        // to 0 at quality 100, and quality 50 gives 100 on the linear branch.
        if (quality <= 0) {
            quality = 1;
        }

        if (quality > 100) {
            quality = 100;
        }

        if (quality < 50) {
            quality = 5000 / quality;
        } else {
            quality = 200 - quality * 2;
        }

        return quality;
    }
}
