/*
 * Expands 8-bit palette indices into ARGB ints by looking each input byte up in the palette. It
 * throws when the palette is missing. Each row is read from packedWidth times the row number, and
 * output pixels are written contiguously.
 */
package com.belvovio.viewer.internal.pixels.decoding;

import com.belvovio.viewer.internal.core.imaging.graphics.DataStream;
import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.bitmap3.BitmapFile;
import com.belvovio.viewer.internal.bitmap3.DibDecoder;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;

public class Palette8BitLoader extends DibDecoder {
    public Palette8BitLoader(BitmapFile file, DataStream stream, Palette palette, ContextOptions options) {
        super(file, stream, palette, options);
    }

    @Override
    public boolean isDirty() {
        // Reports false unconditionally.
        return false;
    }

    @Override
    public void decodeRows(int[] pixels, byte[] input, Rectangle2 proposedBounds, int packedWidth) {
        if (this.getSource() == null) {
            throw new NotSupportedException2("Required palette is missing. Image data loading failed.");
        } else {
            int cbIndex = 0;
            int width = proposedBounds.getWidth();

            int height = proposedBounds.getHeight();
            for (int row = 0; row < height; ++row) {
                // Bytes between width and packedWidth are not read; width 10 with packedWidth 12
                // leaves two bytes per row unused.
                int base = packedWidth * row;
                int start = base;

                for (int col = 0; col < width; ++col) {
                    // The mask turns the signed byte into an index from 0 to 255, so byte -1 looks
                    // up entry 255.
                    int val = input[start] & 255;
                    pixels[cbIndex] = this.getSource().getArgb32Color(val);
                    cbIndex++;
                    start++;
                }
            }

        }
    }
}
