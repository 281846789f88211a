/*
 * Holds the settings for saving a JPEG 2000 image: horizontal and vertical resolution with a flag
 * telling whether they were supplied, names, a compression level, bits per pixel, XMP metadata, an
 * enabled flag and a palette. One constructor copies these from a MetadataOptions, the other
 * leaves every field at its default, and callers then adjust values through the setters.
 * setResolutionSettings and createResolutionSettings convert to and from a ResolutionSettings
 * object.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg2000;

import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.MetadataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ResolutionSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp2.XmpMetadata;

/**
 * Keeps settings which are used to save Jpeg2000 image.
 */
public class ImageOptions {
    /**
     * Both resolutions start at 72 and keep that value unless a non-null ResolutionSettings is
     * supplied or a setter changes them.
     */
    private double verticalResolution = 72;
    private double horizontalResolution = 72;
    /**
     * The resolution setters leave this flag alone; only the constructor, setResolutionSettings
     * with a non-null argument, or setResolutionSet change it.
     */
    private boolean resolutionSet = false;
    private String[] names;
    private int compression = 0;
    /**
     * Neither constructor assigns this, so it stays 24 until setBitsPerPixel is called.
     */
    private int bitsPerPixel = 24;
    private XmpMetadata xmpData;
    private boolean enabled = false;
    private int[] palette;

    /**
     * op must not be null; bitsPerPixel and enabled keep their defaults here.
     */
    public ImageOptions(MetadataOptions op) {
        ResolutionSettings resSets = op.getResolutionSettings();
        resolutionSet = resSets != null;
        if (resolutionSet) {
            this.verticalResolution = resSets.getVerticalResolution();
            this.horizontalResolution = resSets.getHorizontalResolution();
        }

        // The palette comes from the options' offsets and has no setter, so only this constructor
        // gives it a value.
        this.palette = op.getOffsets();
        this.names = op.getLabels();
        this.compression = op.getLevel();
        this.xmpData = op.getXmpData();
    }

    /**
     * Gets the xmp data.
     *
     * @return The xmp data.
     */
    public XmpMetadata getXmpData() {
        return this.xmpData;
    }

    /**
     * Sets the xmp data.
     *
     * @param value The xmp data.
     */
    public void setXmpData(XmpMetadata value) {
        this.xmpData = value;
    }

    /**
     * Gets the vertical resolution.
     *
     * @return The vertical resolution.
     */
    public double getVerticalResolution() {
        return this.verticalResolution;
    }

    /**
     * Sets the vertical resolution.
     *
     * @param value The vertical resolution.
     */
    public void setVerticalResolution(double value) {
        this.verticalResolution = value;
    }

    /**
     * Gets the horizontal resolution.
     *
     * @return The horizontal resolution.
     */
    public double getHorizontalResolution() {
        return this.horizontalResolution;
    }

    /**
     * Sets the horizontal resolution.
     *
     * @param value The horizontal resolution.
     */
    public void setHorizontalResolution(double value) {
        this.horizontalResolution = value;
    }

    public boolean isResolutionSet() {
        return resolutionSet;
    }

    public void setResolutionSet(boolean resolutionSet) {
        this.resolutionSet = resolutionSet;
    }

    public String[] getNames() {
        return names;
    }

    public void setNames(String[] names) {
        this.names = names;
    }

    public int getCompression() {
        return compression;
    }

    public void setCompression(int compression) {
        this.compression = compression;
    }

    public int getBitsPerPixel() {
        return bitsPerPixel;
    }

    public void setBitsPerPixel(int bitsPerPixel) {
        this.bitsPerPixel = bitsPerPixel;
    }

    /**
     * Passes horizontal first, then vertical; with nothing supplied both values are 72.
     */
    public ResolutionSettings createResolutionSettings() {
        return new ResolutionSettings(this.horizontalResolution, this.verticalResolution);
    }

    public int[] getPalette() {
        return palette;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Leaves names, xmpData and palette null.
     */
    public ImageOptions() {
    }

    public void setResolutionSettings(ResolutionSettings resSets) {
        // A null argument is ignored and leaves the flag and both resolutions as they were.
        if (resSets != null) {
            this.resolutionSet = true;
            this.verticalResolution = resSets.getVerticalResolution();
            this.horizontalResolution = resSets.getHorizontalResolution();
        }
    }
}
