/*
 * Interleaves three planar channels into three bytes per pixel in the image's byte buffer, writing
 * plane 2 first and plane 0 last.
 */
package com.belvovio.viewer.internal.pixelconvert4;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class BgrPacker extends PixelWriter {
    public BgrPacker(int width, int height, BufferedImage image) {
        super(width, height, image);
    }

    @Override
    protected void fillPixels(byte[][] channels, int stride) {
        int line = 0, total = 0;
        byte[] pixels = ((DataBufferByte)image.getRaster().getDataBuffer()).getData();

        for (int row = 0; row < height; row++) {
            for (int x = 0; x < width; x++) {
                pixels[total++] = channels[2][line];
                pixels[total++] = channels[1][line];
                pixels[total++] = channels[0][line];
                line++;
            }

            // Adding stride minus width skips row padding; with width 10 and stride 12, row 1 is
            // read from index 12.
            line += stride - width;
        }
    }
}
