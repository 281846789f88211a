/*
 * Turns planar Y, Cb and Cr samples into interleaved three-byte pixels in the target image. Each
 * channel adds a chroma offset from YccTables to the luma sample. It then reads the result from
 * the DefaultTables byte table at that index.
 */
package com.belvovio.viewer.internal.components.imaging.engine.core.writers;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * An image writer with lookup table for immediate conversion from cr, cb to rgb
 */
public class LookupWriter extends PixelWriter {
    /**
     * The table is fetched once per writer, and fill reads both its data array and its base
     * offset.
     */
    private final com.belvovio.viewer.internal.shaded.graphics.core.impl.cursors.ByteCursor lookup;

    public LookupWriter(int width, int height, BufferedImage bitmap) {
        super(width, height, bitmap);
        this.lookup = com.belvovio.viewer.internal.shaded.graphics.core.impl.tables.DefaultTables.getDefaultTable();
    }

    @Override
    protected void fill(byte[][] planes, int stride) {
        int tbOffset = this.lookup.getOffset();
        byte[] table = this.lookup.getData();

        byte[] pixels = ((DataBufferByte)this.image.getRaster().getDataBuffer()).getData();

        // i walks the planes, which are stride samples per row, while j walks the packed output at
        // three bytes per pixel.
        int i = 0;
        int j = 0;
        byte red, green, blue;
        short y, cb, cr;

        for (int i1 = 0; i1 < this.height; i1++) {
            for (int j1 = 0; j1 < this.width; j1++) {
                y = ((short)(planes[0][i] & 0xFF));
                cb = ((short)(planes[1][i] & 0xFF));
                cr = ((short)(planes[2][i] & 0xFF));

                // Offsets can be negative, as crToRed runs from -179 at cr 0 to 178 at cr 255. So
                // the index relies on tbOffset leaving room below and above the 0-255 luma range.
                red = table[(tbOffset + y + YccTables.crToRed[cr])];
                // The two green terms stay in 8192-scaled fixed point until they are summed, and
                // cbToGreen already carries the +4096 rounding bias, so one 13-bit shift rounds
                // the total. At cb = cr = 128 the terms are 4096 and 0, leaving green at y.
                green = table[(tbOffset + y + com.belvovio.viewer.internal.shaded.graphics.core.impl.bits.BitOps.shiftRight(YccTables.cbToGreen[cb] + YccTables.crToGreen[cr], 13))];
                blue = table[(tbOffset + y + YccTables.cbToBlue[cb])];

                pixels[j++] = red;
                pixels[j++] = green;
                pixels[j++] = blue;
                i++;
            }
            // Skips the padding at the end of each plane row so i lands on the next row start.
            i += stride - this.width;
        }
    }
}
