package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoder;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imageio.ColorProfile;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imagewrite.ImageWriter2;

/**
 * Plain holder for encoder settings. The setters store each value as given with no checks, so a
 * null palette or profile stays null until it is set.
 */
public class ImageOptions {
    private boolean enabled;
    private ImageWriter2 palette;
    private ColorProfile profile;

    /**
     * Gets enabled.
     *
     * @return The boolean
     */
    public boolean getEnabled() {
        return this.enabled;
    }

    /**
     * Sets enabled.
     *
     * @param value The boolean.
     */
    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    /**
     * Gets palette.
     *
     * @return The image writer.
     */
    public ImageWriter2 getPalette() {
        return this.palette;
    }

    /**
     * Sets palette.
     *
     * @param value The image writer.
     */
    public void setPalette(ImageWriter2 value) {
        this.palette = value;
    }

    /// <summary>
    /// Gets the color profile.
    /// </summary>
    public ColorProfile getProfile() {
        return this.profile;
    }

    public void setProfile(ColorProfile value) {
        this.profile = value;
    }
}
