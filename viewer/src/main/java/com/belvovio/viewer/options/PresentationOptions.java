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
     */
    public Resolution getResolution() {
        return this.resolution;
    }

    /**
     * Sets the resolution of images in the output.
     */
    public void setResolution(Resolution resolution) {
        this.resolution = resolution;
    }
}
