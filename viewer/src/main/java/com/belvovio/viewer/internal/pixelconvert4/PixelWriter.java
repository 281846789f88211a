package com.belvovio.viewer.internal.pixelconvert4;

import java.awt.image.BufferedImage;

/**
 * Purpose of this class is to fill in the plain pixel buffer with raw
 * pixel data.
 */
public abstract class PixelWriter {
    public final int height;

    public final int width;

    protected final BufferedImage image;

    protected PixelWriter(int width, int height, BufferedImage image) {
        this.width = width;
        this.height = height;
        this.image = image;
    }

    /**
     * raw holds one array per color plane. lineSize is the row step of each plane in samples, and
     * it may exceed width when rows are padded.
     */
    public void write(byte[][] raw, int lineSize) {
        fillPixels(raw, lineSize);
    }

    /**
     * Fills pixels with image data
     *
     * @param raw - raw image data split by planes depending on image color format.
     * @param lineSize - line step
     */
    protected abstract void fillPixels(byte[][] raw, int lineSize);
}
