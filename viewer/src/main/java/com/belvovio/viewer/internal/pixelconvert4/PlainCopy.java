/*
 * Fills the image's byte buffer from plane 0 alone, in one bulk copy or row by row.
 */
package com.belvovio.viewer.internal.pixelconvert4;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * Copies single-plane pixel data without any transformation.
 */
public class PlainCopy extends PixelWriter {
    public PlainCopy(int width, int height, BufferedImage image) {
        super(width, height, image);
    }

    @Override
    protected void fillPixels(byte[][] channels, int stride) {
        int line = 0, total = 0;
        byte[] pixels = ((DataBufferByte)image.getRaster().getDataBuffer()).getData();

        if (stride == width) {
            // With no padding the whole destination length is copied at once, so plane 0 must hold
            // at least that many bytes.
            System.arraycopy(channels[0], 0, pixels, 0, pixels.length);
        } else {
            for (int row = 0; row < height; row++) {
                System.arraycopy(channels[0], line, pixels, total, width);
                line += width;
                total += width;
                // Together the two increments advance line by exactly stride: width 100, stride
                // 104 reads row 1 from 104 and writes it at 100.
                line += stride - width;
            }
        }
    }
}
