/*
 * Interleaves three planar channels into three bytes per pixel in plane order 0, 1, 2, skipping
 * stride padding after each row.
 */
package com.belvovio.viewer.internal.pixelconvert4;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class RgbPacker extends PixelWriter {
    public RgbPacker(int width, int height, BufferedImage image) {
        super(width, height, image);
    }

    @Override
    protected void fillPixels(byte[][] channels, int stride) {
        int line = 0, total = 0;
        byte[] pixels = ((DataBufferByte)image.getRaster().getDataBuffer()).getData();

        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                // Bytes are copied unchanged, with no masking or scaling.
                pixels[total++] = channels[0][line];
                pixels[total++] = channels[1][line];
                pixels[total++] = channels[2][line];
                line++;
            }

            line += stride - width;
        }
    }
}
