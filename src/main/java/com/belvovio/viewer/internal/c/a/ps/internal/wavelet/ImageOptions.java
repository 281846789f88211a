package com.belvovio.viewer.internal.c.a.ps.internal.wavelet;

import com.belvovio.viewer.internal.drawing7.ResolutionSettings;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.Jpeg2000Options;
import com.belvovio.viewer.internal.xmp5.XmpMetadata;

/**
 * Holds the settings used when saving an image.
 */
public class ImageOptions {
    /**
     * The XMP metadata.
     */
    private XmpMetadata xmpData;
    /**
     * The vertical resolution.
     */
    private double verticalResolution = 72;
    /**
     * The horizontal resolution.
     */
    private double horizontalResolution = 72;
    /**
     * Whether the resolution is set.
     */
    private boolean resolutionSet = false;
    /**
     * The labels.
     */
    private String[] labels;
    /**
     * The compression factor.
     */
    private int compression = 0;
    /**
     * The bitdepth.
     */
    private int bitDepth = 24;

    /**
     * Whether optimization is enabled.
     */
    private boolean optimized = false;

    /**
     * The color palette.
     */
    private int[] palette;

    /**
     * Gets the XMP metadata.
     *
     * @return The XMP metadata.
     */
    public XmpMetadata getXmpData() {
        return this.xmpData;
    }

    /**
     * Sets the XMP metadata.
     *
     * @param data The XMP metadata.
     */
    public void setXmpData(XmpMetadata data) {
        this.xmpData = data;
    }

    /**
     * Gets the vertical resolution.
     *
     * @return the vertical resolution
     */
    public double getVerticalResolution() {
        return this.verticalResolution;
    }

    /**
     * Sets the vertical resolution.
     *
     * @param value the vertical resolution
     */
    public void setVerticalResolution(double value) {
        this.verticalResolution = value;
    }

    /**
     * Gets the horizontal resolution.
     *
     * @return the horizontal resolution
     */
    public double getHorizontalResolution() {
        return this.horizontalResolution;
    }

    /**
     * Sets the horizontal resolution.
     *
     * @param value the horizontal resolution
     */
    public void setHorizontalResolution(double value) {
        this.horizontalResolution = value;
    }

    /**
     * Gets a value indicating whether this resolution is set.
     *
     * @return whether the resolution is set
     */
    public boolean isResolutionSet() {
        return this.resolutionSet;
    }

    /**
     * Sets a value indicating whether this resolution is set.
     *
     * @param value whether the resolution is set
     */
    public void setResolutionSet(boolean value) {
        this.resolutionSet = value;
    }

    /**
     * Gets the label list.
     *
     * @return the label list
     */
    public String[] getLabels() {
        return this.labels;
    }

    /**
     * Sets the label list.
     *
     * @param value the label list
     */
    public void setLabels(String[] value) {
        // Stores the caller's array itself, so later changes the caller makes to that array show
        // up here.
        this.labels = value;
    }

    /**
     * Gets the compression factor.
     *
     * @return the compression factor
     */
    public int getCompression() {
        return this.compression;
    }

    /**
     * Sets the compression factor
     *
     * @param value the compression factor
     */
    public void setCompression(int value) {
        this.compression = value;
    }

    /**
     * Gets the bit depth.
     *
     * @return the bit depth
     */
    public int getBitDepth() {
        return this.bitDepth;
    }

    /**
     * Sets the bit depth
     *
     * @param value bitdepth
     */
    public void setBitDepth(int value) {
        this.bitDepth = value;
    }

    /**
     * Creates resolution settings from the horizontal and vertical resolution.
     *
     * @return The resolution settings.
     */
    public ResolutionSettings createResolutionSettings() {
        // Built from the current values whether or not resolutionSet is true, so options with no
        // resolution set give 72 by 72.
        return new ResolutionSettings(this.horizontalResolution, this.verticalResolution);
    }

    /**
     * Creates options from the given source options.
     *
     * @param source The source options.
     */
    public ImageOptions(Jpeg2000Options source) {
        ResolutionSettings resolution = source.getResolutionSettings();
        // Without source resolution settings, the 72 defaults stay and resolutionSet is false.
        this.resolutionSet = resolution != null;
        if (this.resolutionSet) {
            this.verticalResolution = resolution.getVerticalResolution();
            this.horizontalResolution = resolution.getHorizontalResolution();
        }

        // bitDepth and optimized are not taken from source; they keep 24 and false.
        this.palette = source.getPalette();
        this.labels = source.getLabels();
        this.compression = source.getCompression();
        this.xmpData = source.getXmpData();
    }

    /**
     * Defaults are 72 by 72 resolution, 24 bits, compression 0, resolution not set, and no
     * palette, labels or metadata.
     */
    public ImageOptions() {
    }

    /**
     * @return image palette.
     */
    public int[] getPalette() {
        return palette;
    }

    /**
     * @param palette image palette.
     */
    public void setPalette(int[] palette) {
        // Stores the caller's array itself, so later changes the caller makes to that array show
        // up here.
        this.palette = palette;
    }

    /**
     * Gets whether optimization is enabled.
     *
     * @return true if this image should be optimized
     */
    public boolean isOptimized() {
        return optimized;
    }

    /**
     * @param optimized whether optimization is enabled.
     */
    public void setOptimized(boolean optimized) {
        this.optimized = optimized;
    }

    /**
     * Applies resolution setting to this options.
     *
     * @param options resolution options to apply.
     */
    public void applyResolutionSettings(ResolutionSettings options) {
        // A null argument leaves the resolution values and resolutionSet as they were.
        if (options != null) {
            this.resolutionSet = true;
            this.verticalResolution = options.getVerticalResolution();
            this.horizontalResolution = options.getHorizontalResolution();
        }
    }
}
