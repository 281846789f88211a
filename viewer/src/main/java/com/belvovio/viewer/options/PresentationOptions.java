package com.belvovio.viewer.options;

/**
 * Options for rendering presentations.
 */
public class PresentationOptions {
    private Resolution resolution = Resolution.DOCUMENT_RESOLUTION;

    /**
     * Creates the options with their defaults.
     */
    public PresentationOptions() {
    }

    /**
     * Gets the resolution of images in the output.
     *
     * @return the value.
     */
    public Resolution getResolution() {
        return this.resolution;
    }

    /**
     * Sets the resolution of images in the output.
     *
     * @param resolution the value.
     */
    public void setResolution(final Resolution resolution) {
        this.resolution = resolution;
    }
}
