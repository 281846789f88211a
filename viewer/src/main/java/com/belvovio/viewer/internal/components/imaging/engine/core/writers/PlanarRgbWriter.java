/*
 * Interleaves three sample planes, in plane order, into three-byte pixels. It skips the stride
 * padding between rows.
 */
package com.belvovio.viewer.internal.components.imaging.engine.core.writers;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class PlanarRgbWriter extends PixelWriter {
    public PlanarRgbWriter(int width, int height, BufferedImage bitmap) {
        super(width, height, bitmap);
    }

    @Override
    protected void fill(byte[][] planes, int stride) {
        int i = 0;
        int j = 0;
        byte[] pixels = ((DataBufferByte)this.image.getRaster().getDataBuffer()).getData();
        for (int y = 0; y < this.height; y++) {
            for (int x = 0; x < this.width; x++) {
                // For plane samples 10, 20 and 30, the image receives 10, 20, 30.
                pixels[j++] = planes[0][i];
                pixels[j++] = planes[1][i];
                pixels[j++] = planes[2][i];
                i++;
            }
            // Moves i past the padding so it lands on the next row start.
            i += stride - this.width;
        }
    }
}
