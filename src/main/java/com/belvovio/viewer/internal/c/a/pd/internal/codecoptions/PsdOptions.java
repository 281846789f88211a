package com.belvovio.viewer.internal.c.a.pd.internal.codecoptions;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ColorSectionException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.PsdImage;
import com.belvovio.viewer.internal.imaging.internal.photoshop.CaptionResource;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp2.XmpMetadata;

/**
 * Implements an image tuner for the PSD image format.
 */
public class PsdOptions extends ImageOptionsBase {
    private final ItemList<ResourceBlock2> layers;
    private int channelCount;
    private short layerCount;
    private short colorMode;
    private short depth;
    private short compressionMethod;
    private boolean mergedAlpha;
    private boolean writeThumbnail;
    private byte formatVersion;

    /**
     * Initializes a new instance of the {@link PsdOptions} class.
     */
    public PsdOptions() {
        // These are the defaults. Format version 1 is one of the two values setFormatVersion
        // accepts.
        this.layers = new ItemList<ResourceBlock2>();
        this.channelCount = 6;
        this.colorMode = 3;
        this.depth = 8;
        this.compressionMethod = 4;
        this.mergedAlpha = false;
        this.writeThumbnail = true;
        this.formatVersion = 0x1;
    }

    /**
     * Initializes a new instance of the {@link PsdOptions} class.
     *
     * @param source Source object.
     */
    public PsdOptions(PsdOptions source) {
        super(source);
        // The layers list is final and must exist before copyFrom adds to it.
        layers = new ItemList<ResourceBlock2>();
        copyFrom(source);
    }

    /**
     * Gets the PSD image metadata
     *
     * @return The XMP metadata.
     */
    @Override
    public XmpMetadata getXmpData() {
        return xmpData;
    }

    /**
     * Sets the PSD image metadata and stores it as a caption resource in the layers.
     *
     * @param value The XMP metadata.
     */
    @Override
    public void setXmpData(XmpMetadata value) {
        xmpData = value;
        // Only non-null metadata adds a caption to the layers. Setting null clears the field and
        // leaves the existing layers as they are.
        if (xmpData != null) {
            CaptionResource caption = new CaptionResource();
            caption.setCaption(xmpData);
            // The layers are rebuilt from the current array and replaced as a whole through
            // setLayers.
            setLayers(PsdImage.withCaption(getLayers(), caption, true));
        }
    }

    /**
     * Gets the layers.
     *
     * @return Array of {@link ResourceBlock2}
     */
    public final ResourceBlock2[] getLayers() {
        // This returns an array rather than the list itself, so callers cannot add to or remove
        // from the stored layers through it.
        return layers.toArray(new ResourceBlock2[] {});
    }

    /**
     * Sets the layers.
     *
     * @param value Array of {@link ResourceBlock2}
     */
    public final void setLayers(ResourceBlock2[] value) {
        // The list is cleared first, so a null argument leaves no layers.
        this.layers.clear();
        if (value != null) {
            this.layers.addRange(value);
        }
    }

    /**
     * Gets the channel count for export to PSD.
     *
     * @return The channel count.
     */
    public int getChannelCount() {
        return channelCount;
    }

    /**
     * Sets the channel count for export to PSD.
     *
     * @param value The channel count.
     */
    public void setChannelCount(int value) {
        this.channelCount = value;
    }

    /**
     * Gets the layer count for export to PSD.
     *
     * @return Layer count value.
     */
    public short getLayerCount() {
        return layerCount;
    }

    /**
     * Sets the layer count for export to PSD.
     *
     * @param value Layer count value.
     */
    public void setLayerCount(short value) {
        this.layerCount = value;
    }

    /**
     * Gets the PSD format version.
     *
     * @return the PSD format version.
     */
    public final byte getFormatVersion() {
        return formatVersion;
    }

    /**
     * Sets the PSD format version.
     *
     * @param value The format version, 1 or 2.
     */
    public final void setFormatVersion(byte value) {
        // Only 1 and 2 are accepted. Anything else throws and keeps the current version.
        if (value != 0x2 && value != 0x1) {
            throw new ColorSectionException("Unknown Photoshop File Format Version");
        }

        formatVersion = value;
    }

    /**
     * Gets the color mode.
     *
     * @return the color mode.
     */
    public short getColorMode() {
        return colorMode;
    }

    /**
     * Sets the color mode.
     *
     * @param value The value of the color mode.
     */
    public void setColorMode(short value) {
        this.colorMode = value;
    }

    /**
     * Gets the bit count per channel.
     *
     * @return Bit count per channel.
     */
    public short getDepth() {
        return depth;
    }

    /**
     * Sets the bit count per channel.
     *
     * @param value Bit count per channel.
     */
    public void setDepth(short value) {
        this.depth = value;
    }

    /**
     * Gets the compression method.
     *
     * @return The compression method.
     */
    public short getCompressionMethod() {
        return compressionMethod;
    }

    /**
     * Sets the compression method.
     *
     * @param value The compression method.
     */
    public void setCompressionMethod(short value) {
        this.compressionMethod = value;
    }

    /**
     * Gets a value indicating whether alpha channel is merged.
     *
     * @return True, if  alpha channel merged.
     */
    public boolean isMergedAlpha() {
        return mergedAlpha;
    }

    /**
     * Sets a value indicating whether alpha channel is merged.
     *
     * @param value If set to true, alpha channel will be merged.
     */
    public void setMergedAlpha(boolean value) {
        this.mergedAlpha = value;
    }

    /**
     * Gets a value indicating a write thumbnail.
     *
     * @return True if a thumbnail will be written.
     */
    public boolean isWriteThumbnail() {
        return writeThumbnail;
    }

    /**
     * Sets a value indicating a write thumbnail.
     *
     * @param value if set to true a thumbnail will be written.
     */
    public void setWriteThumbnail(boolean value) {
        this.writeThumbnail = value;
    }

    private void copyFrom(PsdOptions source) {
        depth = source.depth;
        compressionMethod = source.compressionMethod;
        colorMode = source.colorMode;
        channelCount = source.channelCount;
        formatVersion = source.formatVersion;
        layerCount = source.layerCount;
        mergedAlpha = source.mergedAlpha;
        writeThumbnail = source.writeThumbnail;
        // The XMP data is assigned directly rather than through setXmpData, so no second caption
        // is added to the copied layers.
        xmpData = source.xmpData;
        // The layer blocks are shared with the source. Only the list holding them is new.
        layers.addAll(source.layers);
    }

    /**
     * Creates a new object that is a copy of the current instance.
     *
     * @return A new object that is a copy of this instance.
     */
    @Override
    protected Object memberwiseClone() {
        return new PsdOptions(this);
    }
}
