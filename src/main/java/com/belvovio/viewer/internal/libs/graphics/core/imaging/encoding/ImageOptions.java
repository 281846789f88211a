package com.belvovio.viewer.internal.libs.graphics.core.imaging.encoding;

import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.JpegEncoderOptions;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.StringListOptions;

/**
 * Holds the bit depth, color space and encoder options of an image.
 */
public class ImageOptions {
    /**
     * Gets the bit depth of the image.
     * @return The bit depth of the image.
     */
    public final int getBitDepth() {
        return bitDepth;
    }

    /**
     * Sets the bit depth of the image.
     * @param value The bit depth of the image.
     */
    public final void setBitDepth(int value) {
        bitDepth = value;
    }

    /**
     * Stored without checks; zero until set.
     */
    private int bitDepth;

    /**
     * Gets the color space of the image.
     * @return The color space of the image.
     */
    public final JpegEncoderOptions getColorSpace() {
        return colorSpace;
    }

    /**
     * Sets the color space of the image.
     * @param value The color space of the image.
     */
    public final void setColorSpace(JpegEncoderOptions value) {
        colorSpace = value;
    }

    /**
     * Null until set.
     */
    private JpegEncoderOptions colorSpace;

    /**
     * Gets the encoder of the image.
     * @return The encoder of the image.
     */
    public final StringListOptions getEncoder() {
        return encoder;
    }

    /**
     * Sets the encoder of the image.
     * @param value The encoder of the image.
     */
    public final void setEncoder(StringListOptions value) {
        encoder = value;
    }

    /**
     * Null until set. The getters return the stored references directly, so changing a returned
     * object changes these options.
     */
    private StringListOptions encoder;
}
