/*
 * Interleaves four sample planes into four-byte pixels, inverting each sample as it is copied and
 * skipping the padding at each row end.
 */
package com.belvovio.viewer.internal.components.imaging.engine.core.writers;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class InvertedCmykWriter extends PixelWriter {
    public InvertedCmykWriter(int width, int height, BufferedImage bitmap) {
        super(width, height, bitmap);
    }

    @Override
    protected void fill(byte[][] planes, int stride) {
        int i = 0;
        int j = 0;
        byte[] pixels = ((DataBufferByte) this.image.getRaster().getDataBuffer()).getData();

        for (int y = 0; y < this.height; y++) {
            for (int x = 0; x < this.width; x++) {
                // Subtraction binds tighter than &, so this computes (255 - sample) & 0xFF on the
                // sign-extended byte. A stored 10 gives 245, and a stored 0xFF (-1) gives 256 &
                // 0xFF = 0.
                pixels[j++] = ((byte) (255 - planes[0][i] & 0xFF));
                pixels[j++] = ((byte) (255 - planes[1][i] & 0xFF));
                pixels[j++] = ((byte) (255 - planes[2][i] & 0xFF));
                pixels[j++] = ((byte) (255 - planes[3][i] & 0xFF));
                i++;
            }
            // Skips the padding at the end of each plane row.
            i += stride - this.width;
        }
    }
}
