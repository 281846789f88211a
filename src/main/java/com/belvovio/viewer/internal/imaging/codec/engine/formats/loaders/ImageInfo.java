/*
 * Holds a set of decoded image properties as a mutable bean: pixel width, height and channel
 * count, primary and secondary ImageData, a FrameDecoder, JfifHeader, TiffIfd and
 * XmpMetadataPacket, a description string and a palette map. Each getter returns its field and
 * each setter stores its argument directly, with no checks or side effects, so a caller sees
 * exactly what was last set. Unset int fields read as zero and unset references as null. Nothing
 * ties one field to another, so width, height and channels can disagree with the attached data.
 */
package com.belvovio.viewer.internal.imaging.codec.engine.formats.loaders;

import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.collections3.Dictionary2;
import com.belvovio.viewer.internal.lib.net.runtime.core.exif.TiffIfd;
import com.belvovio.viewer.internal.imaging.render.engine.core.imagedata.ImageData;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.FrameDecoder;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.JfifHeader;
import com.belvovio.viewer.internal.imaging.core.lib.common.xmp.XmpMetadataPacket;

public class ImageInfo {
    /**
     * The three int fields accept any value, including negative or zero, and nothing here checks
     * them against each other or against the ImageData slots.
     */
    private int width;
    private int height;
    private int channels;
    private FrameDecoder colorSpace;
    /**
     * The two ImageData slots are independent, and either may be null.
     */
    private ImageData primaryData;
    private ImageData secondaryData;
    private JfifHeader compression;
    private TiffIfd sampleFormat;
    private XmpMetadataPacket extraData;
    private String description;
    /**
     * Maps a byte key to a list of ints; the setter keeps the caller's map reference itself, so
     * later changes to that map or its lists show through getPalette.
     */
    private Dictionary2<Byte, ArrayList2<Integer>> palette;

    public final int getWidth() {
        return this.width;
    }

    public final void setWidth(final int value) {
        this.width = value;
    }

    public final int getHeight() {
        return this.height;
    }

    public final void setHeight(final int value) {
        this.height = value;
    }

    public final int getChannels() {
        return this.channels;
    }

    public final void setChannels(final int value) {
        this.channels = value;
    }

    public final FrameDecoder getColorSpace() {
        return this.colorSpace;
    }

    public final void setColorSpace(final FrameDecoder value) {
        this.colorSpace = value;
    }

    public final ImageData getPrimaryData() {
        return this.primaryData;
    }

    public final void setPrimaryData(final ImageData value) {
        this.primaryData = value;
    }

    public final ImageData getSecondaryData() {
        return this.secondaryData;
    }

    public final void setSecondaryData(final ImageData value) {
        this.secondaryData = value;
    }

    public final JfifHeader getCompression() {
        return this.compression;
    }

    public final void setCompression(final JfifHeader value) {
        this.compression = value;
    }

    public final TiffIfd getSampleFormat() {
        return this.sampleFormat;
    }

    public final void setSampleFormat(final TiffIfd value) {
        this.sampleFormat = value;
    }

    public final XmpMetadataPacket getExtraData() {
        return this.extraData;
    }

    public final void setExtraData(final XmpMetadataPacket value) {
        this.extraData = value;
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setDescription(final String value) {
        this.description = value;
    }

    public final Dictionary2<Byte, ArrayList2<Integer>> getPalette() {
        return this.palette;
    }

    public final void setPalette(final Dictionary2<Byte, ArrayList2<Integer>> value) {
        this.palette = value;
    }
}
