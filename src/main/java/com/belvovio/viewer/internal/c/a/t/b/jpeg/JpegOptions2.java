/*
 * Holds the settings for a JPEG encode: quality and its derived quantization scale, restart
 * interval, pass count, bit depth, DC and AC table streams, comment, metadata, tiling, frame
 * header and prefix and suffix bytes. Quality is the only validated setting: setQuality checks it
 * and recomputes quantScale in the same step, and the copy constructor copies both together, so
 * the pair stays consistent. Most other members are plain accessors over private fields with no
 * checks. Both constructors start from the same defaults; the copy constructor then overwrites a
 * subset from another instance.
 */
package com.belvovio.viewer.internal.c.a.t.b.jpeg;

import com.belvovio.viewer.internal.c.a.t.a.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.jpeg10.BandDimensions;
import com.belvovio.viewer.internal.jpeg10.JfifHeader;
import com.belvovio.viewer.internal.c.a.t.b.metadata.Metadata;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ImageOptions;
import com.belvovio.viewer.internal.c.a.t.b.wrappers.StreamHolder;
import com.belvovio.viewer.internal.c.a.t.b.xmp.XmpPacket;

public class JpegOptions2 extends ImageOptions {
    private int quality;
    private int quantScale;
    private int restartInterval;
    private Metadata metadata;
    private String comment;
    private StreamHolder dcTable;
    private StreamHolder acTable;
    private int passes;
    private ScaleParams samplingParams;
    private JfifHeader palette;
    private byte bitDepth;
    private int maxBufferSize;
    private int tileWidth;
    private int tileHeight;
    private BandDimensions frameHeader;
    private byte[] prefixBytes;
    private byte[] suffixBytes;
    private int padding;
    private boolean optimized;

    /**
     * Ends with setQuality(75), giving quantScale 200 - 75 * 2 = 50.
     */
    public JpegOptions2() {
        this.restartInterval = 0;
        this.passes = 1;
        this.bitDepth = 8;
        // No setter exists, so getMaxBufferSize always returns this value.
        this.maxBufferSize = 104857600;
        this.padding = 0;
        this.optimized = true;
        this.setQuality(75);
    }

    /**
     * Copies quality and quantScale directly without revalidation, plus restart interval, tables,
     * passes, comment, metadata, palette, bit depth, sampling and render state. Tile size, frame
     * header, prefix and suffix bytes are not copied and stay zero or null. Object fields are
     * shared by reference, so changes to a shared table, metadata or palette object show through
     * both instances.
     */
    public JpegOptions2(JpegOptions2 options) {
        super(options);
        this.restartInterval = 0;
        this.passes = 1;
        this.bitDepth = 8;
        this.maxBufferSize = 104857600;
        this.padding = 0;
        this.optimized = true;
        this.quality = options.quality;
        this.quantScale = options.quantScale;
        this.restartInterval = options.restartInterval;
        this.dcTable = options.dcTable;
        this.acTable = options.acTable;
        this.passes = options.passes;
        this.comment = options.comment;
        this.metadata = options.metadata;
        this.palette = options.palette;
        this.bitDepth = options.bitDepth;
        this.setSamplingParams(options.getSamplingParams());
        this.setRenderOptions(options.getRenderOptions());
        this.renderingState = options.renderingState;
    }

    public final int getMaxBufferSize() {
        return this.maxBufferSize;
    }

    /**
     * These overrides read and write the inherited renderingState field directly.
     */
    @Override
    public XmpPacket getRenderingOptions() {
        return this.renderingState;
    }

    @Override
    public void setRenderingOptions(XmpPacket value) {
        this.renderingState = value;
    }

    public final JfifHeader getPalette() {
        return this.palette;
    }

    public final void setPalette(JfifHeader value) {
        this.palette = value;
    }

    public final String getComment() {
        return this.comment;
    }

    public final void setComment(String value) {
        this.comment = value;
    }

    public final Metadata getMetadata() {
        return this.metadata;
    }

    public final void setMetadata(Metadata value) {
        this.metadata = value;
    }

    public final int getRestartInterval() {
        return this.restartInterval;
    }

    /**
     * Stored without a range check, as are passes, bit depth and tile sizes.
     */
    public final void setRestartInterval(int value) {
        this.restartInterval = value;
    }

    public final int getPasses() {
        return this.passes;
    }

    public final void setPasses(int value) {
        this.passes = value;
    }

    public final byte getBitDepth() {
        return this.bitDepth;
    }

    public final void setBitDepth(byte value) {
        this.bitDepth = value;
    }

    /**
     * Bounds are inclusive: 1 and 100 are accepted, while 0 or 101 throw before either field
     * changes.
     */
    public final void setQuality(int value) {
        if (value <= 100 && value >= 1) {
            this.quality = value;
            this.quantScale = computeQuantScale(value);
        } else {
            throw new ArgumentOutOfRangeException2("Quality must be between 1 and 100.");
        }
    }

    /**
     * Below 50 the scale is 5000 / quality with integer division (10 gives 500, 30 gives 166);
     * from 50 up it is 200 - 2 * quality (50 gives 100, 100 gives 0). The clamps keep the divisor
     * at least 1.
     */
    private static int computeQuantScale(int quality) {
        if (quality <= 0) {
            quality = 1;
        }

        if (quality > 100) {
            quality = 100;
        }

        return quality < 50 ? 5000 / quality : 200 - quality * 2;
    }

    public final int getQuantScale() {
        return this.quantScale;
    }

    public final ScaleParams getSamplingParams() {
        return this.samplingParams;
    }

    public final void setSamplingParams(ScaleParams value) {
        this.samplingParams = value;
    }

    public final StreamHolder getDcTable() {
        return this.dcTable;
    }

    public final void setDcTable(StreamHolder value) {
        this.dcTable = value;
    }

    public final StreamHolder getAcTable() {
        return this.acTable;
    }

    public final void setAcTable(StreamHolder value) {
        this.acTable = value;
    }

    public final int getTileWidth() {
        return this.tileWidth;
    }

    public final void setTileWidth(int value) {
        this.tileWidth = value;
    }

    public final int getTileHeight() {
        return this.tileHeight;
    }

    public final void setTileHeight(int value) {
        this.tileHeight = value;
    }

    public final BandDimensions getFrameHeader() {
        return this.frameHeader;
    }

    public final void setFrameHeader(BandDimensions value) {
        this.frameHeader = value;
    }

    public final byte[] getPrefixBytes() {
        return this.prefixBytes;
    }

    public final void setPrefixBytes(byte[] value) {
        this.prefixBytes = value;
    }

    public final byte[] getSuffixBytes() {
        return this.suffixBytes;
    }

    public final void setSuffixBytes(byte[] value) {
        this.suffixBytes = value;
    }

    /**
     * padding and optimized are private and only set to 0 and true in the constructors, so these
     * getters always return those values.
     */
    public final int getPadding() {
        return this.padding;
    }

    public final boolean isOptimized() {
        return this.optimized;
    }
}
