/*
 * Holds Photoshop writing settings: channels, versions, color mode, bits per channel, compression,
 * flags and a list of image resource blocks. Copies and instances built from a PsdImage both fill
 * their fields through copyFrom, the latter from the image's save options. Setting a non-null
 * viewport also writes it into the resource list as a text property, merged with the resources
 * already there.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageoptions;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.errors.formats.FileFormatException;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PsdImage;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsBase;
import com.belvovio.viewer.internal.psd.records.TextProperty;
import com.belvovio.viewer.internal.xmp.core.XmpMetadata;

public class PsdOptions extends ImageOptionsBase {
    /**
     * Final and owned by this instance; getImageResources hands out a fresh array each call and
     * setImageResources replaces the contents, so callers never hold the live list.
     */
    private final ItemList<ResourceBlock2> imageResources = new ItemList<>();

    public PsdOptions() {
    }

    public PsdOptions(PsdOptions obj) {
        super(obj);
        copyFrom(obj);
    }

    PsdOptions(PsdImage image) {
        super(image);
        // The base part is built from the image itself, while the format fields come from
        // image.getSaveOptions().
        copyFrom(image.getSaveOptions());
    }

    public static PsdOptions create(PsdImage image) {
        return new PsdOptions(image);
    }

    @Override
    public XmpMetadata getViewport() {
        return viewport;
    }

    @Override
    public void setViewport(XmpMetadata value) {
        viewport = value;
        // A null viewport only clears the field and leaves any resource written by an earlier call
        // in the list.
        if (viewport != null) {     //Write viewport metadata if provided
            TextProperty textProperty = new TextProperty();
            textProperty.setText(viewport);
            // The current resources are read, merged with the new property by
            // PsdImage.mergeResources and written back, replacing the whole list.
            setImageResources(PsdImage.mergeResources(getImageResources(), textProperty, true));
        }
    }

    public final ResourceBlock2[] getImageResources() {
        return imageResources.toArray(new ResourceBlock2[0]);
    }

    public final void setImageResources(ResourceBlock2[] resources) {
        imageResources.clear();
        // A null array leaves the list empty rather than failing.
        if (resources != null) {
            imageResources.addRange(resources);
        }
    }

    private int channels = 6;

    public int getChannels() {
        return channels;
    }

    public void setChannels(int value) {
        channels = value;
    }

    private short version = 1;

    public short getVersion() {
        return version;
    }

    public void setVersion(short value) {
        version = value;
    }

    private byte formatVersion = (byte) 1;

    public final byte getFormatVersion() {
        return formatVersion;
    }

    public final void setFormatVersion(byte value) {
        // Only 1 and 2 are accepted; any other value throws FileFormatException and leaves the
        // current version unchanged.
        if ((value == 2) || (value == 1)) {
            formatVersion = value;
        } else {
            throw new FileFormatException("Unknown Photoshop File Format Version");
        }
    }

    private short colorMode = 3;

    public short getColorMode() {
        return colorMode;
    }

    public void setColorMode(short value) {
        colorMode = value;
    }

    private short bitsPerChannel = 8;

    public short getBitsPerChannel() {
        return bitsPerChannel;
    }

    public void setBitsPerChannel(short value) {
        bitsPerChannel = value;
    }

    private short compression = 4;

    public short getCompression() {
        return compression;
    }

    public void setCompression(short value) {
        compression = value;
    }

    private boolean alphaEnabled = false;

    public boolean isAlphaEnabled() {
        return alphaEnabled;
    }


    private boolean mergedImageEnabled = true;

    public boolean isMergedImageEnabled() {
        return mergedImageEnabled;
    }

    /**
     * Nothing in this class assigns it, so getLayerInfo returns null and copyFrom does not carry
     * it.
     */
    private LayerInfo layerInfo;

    public final LayerInfo getLayerInfo() {
        return layerInfo;
    }

    private void copyFrom(PsdOptions obj) {
        this.bitsPerChannel = obj.bitsPerChannel;
        this.compression = obj.compression;
        this.colorMode = obj.colorMode;
        this.channels = obj.channels;
        this.formatVersion = obj.formatVersion;
        this.version = obj.version;
        // Clearing first means the list ends up holding just the source's blocks.
        this.imageResources.clear();
        this.alphaEnabled = obj.alphaEnabled;
        this.mergedImageEnabled = obj.mergedImageEnabled;
        this.viewport = obj.viewport;
        this.imageResources.addAll(obj.imageResources);
    }

    @Override
    protected Object createCopy() {
        return new PsdOptions(this);
    }
}
