package com.belvovio.viewer.internal.components.imaging.engine.core.writers;

import java.awt.image.BufferedImage;

/**
 * Base for writers that copy decoded sample planes into a byte-backed image of width by height
 * pixels.
 */
public abstract class PixelWriter {
    protected final BufferedImage image;
    public final int width;
    public final int height;

    protected PixelWriter(int width, int height, BufferedImage bitmap) {
        this.width = width;
        this.height = height;
        this.image = bitmap;
    }

    public void write(byte[][] planes, int stride) {
        fill(planes, stride);
    }

    /**
     * Copies the sample planes, whose rows lie stride samples apart, into the image buffer.
     */
    protected abstract void fill(byte[][] planes, int stride);
}
