/*
 * Interleaves three sample planes into three-byte pixels in reverse plane order, writing the third
 * plane first. It skips the stride padding between rows.
 */
package com.belvovio.viewer.internal.components.imaging.engine.core.writers;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class BgrWriter extends PixelWriter {
    public BgrWriter(int width, int height, BufferedImage bitmap) {
        super(width, height, bitmap);
    }

    @Override
    protected void fill(byte[][] planes, int stride) {
        int i = 0;
        int j = 0;
        byte[] pixels = ((DataBufferByte)this.image.getRaster().getDataBuffer()).getData();
        for (int y = 0; y < this.height; y++) {
            for (int x = 0; x < this.width; x++) {
                // For plane samples 10, 20 and 30, the image receives 30, 20, 10.
                pixels[j++] = planes[2][i];
                pixels[j++] = planes[1][i];
                pixels[j++] = planes[0][i];
                i++;
            }
            // Moves i past the padding so it lands on the next row start.
            i += stride - this.width;
        }
    }
}
