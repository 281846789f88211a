/*
 * Holds JPEG encoder settings, from quality and quantization scale to color mode, sampling,
 * tables, metadata and tiling. Quality is the one validated input: setQuality checks 1 to 100 and
 * derives quantScale through qualityToScale, so the two change together. The default constructor
 * gives quality 75, a 100 MiB memory limit, 8-bit precision and optimization on; the copy
 * constructor carries every field and backs createCopy.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageoptions;

import com.belvovio.viewer.internal.c.a.cd.fileformats.jpeg.JpegCompressionColorMode;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.cd.g.exif.ExifData2;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.BlockInfo;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.SamplingSettings;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.ViewportMetrics;
import com.belvovio.viewer.internal.c.a.cd.h.ProviderStreamSource;
import com.belvovio.viewer.internal.xmp.core.XmpMetadata;

public class JpegEncoderOptions extends ImageOptionsBase {
    private ProviderStreamSource luminanceTable;
    private ProviderStreamSource chrominanceTable;
    private JpegCompressionColorMode colorMode = JpegCompressionColorMode.YCbCr;
    private String comment;

    private ExifData2 metadata;

    public JpegEncoderOptions() {
        // Quality 75 takes the upper branch of qualityToScale, 200 - 150, so a new instance starts
        // with a quantization scale of 50.
        setQuality(75);
        restartInterval = 0;
        // 1024 * 1024 * 100 is 104857600 bytes; there is no getter or setter, so the value only
        // travels with copies.
        memoryLimit = 1024 * 1024 * 100;
        precision = 8;
        optimized = true;
    }

    /**
     * Array and object fields are assigned by reference, so a copy and its source share the same
     * customTable and extraData arrays and the same table, sampling and metadata objects.
     */
    public JpegEncoderOptions(final JpegEncoderOptions obj) {
        super(obj);
        this.precision = obj.precision;
        this.chrominanceTable = obj.chrominanceTable;
        this.colorMode = obj.colorMode;
        this.comment = obj.comment;
        this.restartInterval = obj.restartInterval;
        this.memoryLimit = obj.memoryLimit;
        this.metadata = obj.metadata;
        this.customTable = obj.customTable;
        this.sampling = obj.sampling;
        this.tileWidth = obj.tileWidth;
        this.tileHeight = obj.tileHeight;
        this.transform = obj.transform;
        this.optimized = obj.optimized;
        // Quality and quantScale are copied directly rather than through setQuality, so the pair
        // stays as the source had it without revalidation.
        this.quality = obj.quality;
        this.luminanceTable = obj.luminanceTable;
        this.scanIndex = obj.scanIndex;
        this.quantScale = obj.quantScale;
        this.extraData = obj.extraData;
        this.componentCount = obj.componentCount;
        this.colorProfile = obj.colorProfile;
        this.setImage(obj.getImage());
        this.viewport = obj.viewport;
    }

    @Override
    public XmpMetadata getViewport() {
        return viewport;
    }

    @Override
    public void setViewport(XmpMetadata value) {
        viewport = value;
    }

    private SamplingSettings sampling;

    public SamplingSettings getSampling() {
        return sampling;
    }

    public void setSampling(SamplingSettings value) {
        sampling = value;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String value) {
        comment = value;
    }

    public ExifData2 getMetadata() {
        return metadata;
    }

    public void setMetadata(ExifData2 value) {
        metadata = value;
    }

    private int restartInterval;

    public int getRestartInterval() {
        return restartInterval;
    }

    public void setRestartInterval(int value) {
        restartInterval = value;
    }

    public JpegCompressionColorMode getColorMode() {
        return colorMode;
    }

    public void setColorMode(JpegCompressionColorMode value) {
        colorMode = value;
    }

    private int memoryLimit;

    private byte precision;

    public byte getPrecision() {
        return precision;
    }

    public void setPrecision(byte value) {
        precision = value;
    }

    private int quality;

    private int quantScale;

    /**
     * Sets compression quality, from 1 to 100, and derives the quantization scale from it.
     */
    public void setQuality(int value) {
        // The check rejects 0 and 101 alike, so qualityToScale never sees an out-of-range value
        // from this path.
        if (value > 100 || value < 1) {
            throw new ArgumentOutOfRangeException2("Quality must be between 1 and 100.");
        }
        quality = value;
        quantScale = qualityToScale(quality);
    }

    public int getQuantScale() {
        return quantScale;
    }

    private ViewportMetrics colorProfile;

    public ViewportMetrics getColorProfile() {
        return colorProfile;
    }

    public void setColorProfile(ViewportMetrics value) {
        colorProfile = value;
    }

    public ProviderStreamSource getLuminanceTable() {
        return luminanceTable;
    }

    public void setLuminanceTable(ProviderStreamSource value) {
        luminanceTable = value;
    }

    public ProviderStreamSource getChrominanceTable() {
        return chrominanceTable;
    }

    public void setChrominanceTable(ProviderStreamSource value) {
        chrominanceTable = value;
    }

    private int tileWidth;

    public int getTileWidth() {
        return tileWidth;
    }

    public void setTileWidth(int value) {
        tileWidth = value;
    }

    private int tileHeight;

    public int getTileHeight() {
        return tileHeight;
    }

    public void setTileHeight(int value) {
        tileHeight = value;
    }

    private BlockInfo transform;

    public BlockInfo getTransform() {
        return transform;
    }

    public void setTransform(BlockInfo value) {
        transform = value;
    }

    private byte[] customTable;

    public byte[] getCustomTable() {
        return customTable;
    }

    public void setCustomTable(byte[] value) {
        customTable = value;
    }

    private byte[] extraData;

    public byte[] getExtraData() {
        return extraData;
    }

    public void setExtraData(byte[] value) {
        extraData = value;
    }

    /**
     * Only the copy constructor writes it, so it stays 0.
     */
    private int scanIndex;

    public int getScanIndex() {
        return scanIndex;
    }

    private boolean optimized;

    public boolean isOptimized() {
        return optimized;
    }

    /**
     * No code here assigns it except the copy constructor, so every instance holds 1.
     */
    private byte componentCount = 1;

    @Override
    protected Object createCopy() {
        return new JpegEncoderOptions(this);
    }

    public final byte getComponentCount() {
        return componentCount;
    }

    /**
     * Maps quality to a quantization scale: the value is first clamped to 1..100, then below 50
     * the scale is 5000 / quality and from 50 up it is 200 - 2 * quality. For example 10 gives
     * 500, 49 gives 102 by integer division, 50 gives 100 and 100 gives 0, so the scale falls as
     * quality rises and the two branches meet near 100.
     */
    private static int qualityToScale(int quality) {
        // The clamping lets direct callers pass any int; through setQuality the value is already 1
        // to 100.
        if (quality <= 0) {
            quality = 1;
        }

        if (quality > 100) {
            quality = 100;
        }

        if (quality < 50) {
            quality = 5000 / quality;
        } else {
            quality = 200 - (quality * 2);
        }

        return quality;
    }
}
