package com.belvovio.viewer.options;

/**
 * The quality of images in HTML output of PDF documents.
 */
public enum ImageQuality {
    /**
     * Low quality, small output.
     */
    LOW(50),
    /**
     * Medium quality.
     */
    MEDIUM(75),
    /**
     * High quality, large output.
     */
    HIGH(100);

    private final int imageQuality;

    ImageQuality(final int imageQuality) {
        this.imageQuality = imageQuality;
    }

    /**
     * Gets the quality as a percentage.
     *
     * @return the quality, 1 to 100.
     */
    public int getImageQuality() {
        return this.imageQuality;
    }
}
