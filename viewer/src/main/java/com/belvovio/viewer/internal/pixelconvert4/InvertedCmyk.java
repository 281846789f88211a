/*
 * Writes four interleaved bytes per pixel into the image's byte buffer, walking the source rows by
 * stride.
 */
package com.belvovio.viewer.internal.pixelconvert4;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * Stores four-channel pixel data with every channel value inverted.
 */
public class InvertedCmyk extends PixelWriter {
    public InvertedCmyk(int width, int height, BufferedImage image) {
        super(width, height, image);
    }

    @Override
    protected void fillPixels(byte[][] channels, int stride) {
        int line = 0, total = 0;
        byte[] pixels = ((DataBufferByte)image.getRaster().getDataBuffer()).getData();
        for (int row = 0; row < height; row++) {
            for (int x = 0; x < width; x++) {
                // Subtraction binds tighter than the mask, so the signed byte is subtracted first
                // and masked after; a stored 0x80 (-128) gives 383 & 0xff = 127, the same as 255 -
                // 128.
                pixels[total++] = (byte) (255 - channels[0][line] & 0xff);
                pixels[total++] = (byte) (255 - channels[1][line] & 0xff);
                pixels[total++] = (byte) (255 - channels[2][line] & 0xff);
                pixels[total++] = (byte) (255 - channels[3][line] & 0xff);
                line++;
            }

            line += stride - width;
        }
    }
}
