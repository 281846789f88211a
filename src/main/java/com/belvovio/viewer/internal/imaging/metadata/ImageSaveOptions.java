/*
 * Holds settings for saving an image: bit depth, color type, compression level, JPEG quality and
 * resolution on each axis. Only JPEG quality is range-checked. Every other setter stores its int
 * unchanged, and those fields start at zero.
 */
package com.belvovio.viewer.internal.imaging.metadata;

import com.belvovio.viewer.internal.imaging.core.raster.internal.Exceptions.ArgumentException;

public class ImageSaveOptions {
    private int bitDepth;
    private int colorType;
    private int compressionLevel;
    /**
     * Defaults to 95, so an unset quality already lies inside the 0–100 range that setJpegQuality
     * enforces.
     */
    private int jpegQuality = 95;
    private int horizontalResolution;
    private int verticalResolution;

    public int getBitDepth() {
        return this.bitDepth;
    }

    public void setBitDepth(int value) {
        this.bitDepth = value;
    }

    public int getColorType() {
        return this.colorType;
    }

    public void setColorType(int value) {
        this.colorType = value;
    }

    public int getCompressionLevel() {
        return this.compressionLevel;
    }

    public void setCompressionLevel(int value) {
        this.compressionLevel = value;
    }

    public int getJpegQuality() {
        return this.jpegQuality;
    }

    /**
     * Accepts 0 through 100 inclusive. For example, 100 is stored, while 101 or -1 throws
     * ArgumentException and keeps the previous value.
     */
    public void setJpegQuality(int value) {
        if (value >= 0 && value <= 100) {
            this.jpegQuality = value;
        } else {
            throw new ArgumentException("value");
        }
    }

    public final int getHorizontalResolution() {
        return this.horizontalResolution;
    }

    public final void setHorizontalResolution(int value) {
        this.horizontalResolution = value;
    }

    public final int getVerticalResolution() {
        return this.verticalResolution;
    }

    public final void setVerticalResolution(int value) {
        this.verticalResolution = value;
    }
}
