package com.belvovio.viewer.internal.c.a.pd.internal.codecoptions;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters2.PdfSaveSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ResolutionSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.settings.DocumentProperties;
import com.belvovio.viewer.internal.c.a.pd.internal.settings.JpegParameters;

/**
 * Provides a definition of resolution and transformation.
 */
public class ResolutionOptions extends ImageOptionsBase {
    private PdfSaveSettings colorProfile;
    /**
     * The additional document parameters for a preview.
     */
    private DocumentProperties previewSettings = new DocumentProperties();
    /**
     * The second image settings for a preview.
     */
    private JpegParameters secondaryOptions;
    /**
     * The image transformation.
     */
    private SizeF2 transform = new SizeF2();
    /**
     * Enables the preview creation.
     */
    private boolean enabled;

    /**
     * Initializes a new instance of the {@link ResolutionOptions} class.
     */
    public ResolutionOptions() {
        this.enabled = false;
        // The default resolution is 72 in both directions, and preview creation is off.
        setResolutionSettings(new ResolutionSettings(72.0, 72.0));
    }

    /**
     * Initializes a new instance of the {@link ResolutionOptions} class.
     *
     * @param source Source object.
     */
    protected ResolutionOptions(ResolutionOptions source) {
        // The transform is cloned, so the copy owns its own. The color profile, secondary options
        // and preview settings are shared by reference.
        super(source);
        this.colorProfile = source.colorProfile;
        this.secondaryOptions = source.secondaryOptions;
        this.previewSettings = source.previewSettings;
        this.transform = source.transform.Clone();
        this.enabled = source.enabled;
    }

    /**
     * Gets the additional document parameters for a preview.
     *
     * @return The preview settings.
     */
    public DocumentProperties getPreviewSettings() {
        return this.previewSettings;
    }

    /**
     * Sets the additional document parameters for a preview.
     *
     * @param value Settings to set.
     */
    public void setPreviewSettings(DocumentProperties value) {
        this.previewSettings = value;
    }

    /**
     * Gets the second image settings for a preview.
     *
     * @return The second image settings for a preview.
     */
    public JpegParameters getSecondaryOptions() {
        return this.secondaryOptions;
    }

    /**
     * Sets the second image settings for a preview.
     *
     * @param value The second image settings for a preview.
     */
    public void setSecondaryOptions(JpegParameters value) {
        this.secondaryOptions = value;
    }

    /**
     * Gets the image transformation.
     *
     * @return The image transformation.
     */
    public final SizeF2 getTransform() {
        return this.transform;
    }

    /**
     * Sets the image transformation.
     *
     * @param value Value to set
     */
    public final void setTransform(SizeF2 value) {
        // This copies into the existing transform instead of keeping the argument, so getTransform
        // keeps returning the same object. A null value throws.
        value.CloneTo(this.transform);
    }

    /**
     * Determines whether preview creation is enabled.
     *
     * @return true if preview creation is enabled, false otherwise.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Enables the preview creation.
     *
     * @param value The value.
     */
    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    public PdfSaveSettings getColorProfile() {
        return colorProfile;
    }

    public void setColorProfile(PdfSaveSettings colorProfile) {
        this.colorProfile = colorProfile;
    }

    /**
     * Creates a new object that is a copy of the current instance.
     *
     * @return A new object that is a copy of this instance.
     */
    @Override
    protected Object memberwiseClone() {
        return new ResolutionOptions(this);
    }
}
