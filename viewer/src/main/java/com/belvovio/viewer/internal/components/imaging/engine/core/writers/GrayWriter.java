/*
 * Copies one sample plane into a single-byte-per-pixel image. It uses one bulk copy when rows have
 * no padding, and one copy per row otherwise.
 */
package com.belvovio.viewer.internal.components.imaging.engine.core.writers;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * Stores pixel data grayscale image frame.
 */
public class GrayWriter extends PixelWriter {
    public GrayWriter(int width, int height, BufferedImage bitmap) {
        super(width, height, bitmap);
    }

    @Override
    protected void fill(byte[][] planes, int stride) {
        int i = 0;
        int j = 0;
        byte[] pixels = ((DataBufferByte) this.image.getRaster().getDataBuffer()).getData();
        // This path copies pixels.length bytes, so plane 0 must be at least as long as the image
        // buffer.
        if (stride == this.width) {
            System.arraycopy(planes[0], 0, pixels, 0, pixels.length);
        } else {
            for (int y = 0; y < this.height; y++) {
                // Each row copies width bytes. The input then advances by stride in total and the
                // output by width, so padding never reaches the image.
                System.arraycopy(planes[0], i, pixels, j, this.width);
                i += this.width;
                j += this.width;
                i += stride - this.width;
            }
        }
    }
}
