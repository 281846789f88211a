package com.belvovio.viewer.internal.c.a.pd.internal.codecoptions;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp2.XmpMetadata;

/**
 * Provides the image metadata definition as hints to specify the output of the specified data.
 */
public class MetadataOptions extends ImageOptionsBase {
    private String[] labels;
    private int level;
    private int[] offsets;
    private boolean enabled;

    /**
     * Initializes a new instance of the {@link MetadataOptions} class.
     */
    public MetadataOptions() {
        // The defaults are level 0 and disabled. Labels and offsets stay null.
        this.level = 0;
        this.enabled = false;
    }

    /**
     * Initializes a new instance of the {@link MetadataOptions} class.
     *
     * @param source The source metadata.
     */
    public MetadataOptions(MetadataOptions source) {
        super(source);
        // The labels array is cloned, so either object can replace elements without affecting the
        // other. A null array stays null. Offsets and XMP data are shared by reference.
        final String[] labels = source.getLabels();
        if (labels != null) {
            this.labels = labels.clone();
        }

        this.level = source.level;
        this.xmpData = source.xmpData;
        this.enabled = source.enabled;
        this.offsets = source.offsets;
    }

    /**
     * Gets the base metadata.
     *
     * @return the Xmp descriptor
     */
    @Override
    public XmpMetadata getXmpData() {
        return this.xmpData;
    }

    /**
     * Sets the base metadata
     *
     * @param value The Xmp descriptor
     */
    @Override
    public void setXmpData(XmpMetadata value) {
        this.xmpData = value;
    }

    /**
     * Gets the labels.
     *
     * @return Array of labels.
     */
    public String[] getLabels() {
        return labels;
    }

    /**
     * Sets the labels.
     *
     * @param value The value.
     */
    public void setLabels(String[] value) {
        // This stores the caller's array itself.
        this.labels = value;
    }

    /**
     * Gets the level of metadata for output.
     *
     * @return the level
     */
    public int getLevel() {
        return level;
    }

    /**
     * Sets the level of metadata for output.
     *
     * @param value the value
     */
    public void setLevel(int value) {
        this.level = value;
    }

    /**
     * Gets the offsets.
     *
     * @return the offsets
     */
    public int[] getOffsets() {
        return offsets;
    }

    /**
     * Sets the offsets.
     *
     * @param value the value
     */
    public void setOffsets(int[] value) {
        this.offsets = value;
    }

    /**
     * Gets a value indicating whether the metadata output enabled.
     *
     * @return true if enabled, otherwise false
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Indicates whether a metadata output is enabled
     *
     * @param value if value set to true, metadata is enabled
     */
    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    /**
     * Creates a new object that is a copy of the current instance.
     *
     * @return A new object that is a copy of this instance.
     */
    @Override
    protected Object memberwiseClone() {
        return new MetadataOptions(this);
    }
}
