package com.belvovio.viewer.options;

/**
 * The quality of the page images made from PDF documents, as the resolution they are drawn at.
 */
public enum ImageQuality {
    /**
     * Low quality, small output.
     */
    LOW(96),
    /**
     * Medium quality.
     */
    MEDIUM(192),
    /**
     * High quality, large output.
     */
    HIGH(288);

    private final int imageQuality;

    ImageQuality(int imageQuality) {
        this.imageQuality = imageQuality;
    }

    /**
     * Gets the resolution that page images are drawn at.
     */
    public int getImageQuality() {
        return this.imageQuality;
    }
}
