package com.belvovio.viewer.internal.crypto.internal;

/**
 * Options of image output.
 */
public final class ImageOptions {
    private boolean downsampleImages;
    private int resolution;
    private int resolutionThreshold;

    /**
     * Defaults: downsampling on, resolution 220, threshold 0.
     */
    public ImageOptions() {
        this.downsampleImages = true;
        this.resolution = 220;
        this.resolutionThreshold = 0;
    }

    /**
     * Gets or sets downsample images. The default value is true.
     */
    public final boolean getDownsampleImages() {
        return this.downsampleImages;
    }

    public final void setDownsampleImages(boolean value) {
        this.downsampleImages = value;
    }

    /**
     * Gets or sets resolution of downsampled images. The default value is 220.
     */
    public final int getResolution() {
        return this.resolution;
    }

    public final void setResolution(int value) {
        // Resolution must be positive; zero or a negative value throws and keeps the old value.
        if (value <= 0) {
            throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: value");
        }

        this.resolution = value;
    }

    /**
     * Gets or sets resolution threshold of images. The default value is 0.
     */
    public final int getResolutionThreshold() {
        return this.resolutionThreshold;
    }

    public final void setResolutionThreshold(int value) {
        // Unlike resolution, zero is accepted here; only negative values throw.
        if (value < 0) {
            throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: value");
        }

        this.resolutionThreshold = value;
    }
}
