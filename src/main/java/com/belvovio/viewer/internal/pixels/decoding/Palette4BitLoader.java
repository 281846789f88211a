/*
 * Expands 4-bit palette indices into ARGB ints, two pixels per input byte. Input rows start
 * packedWidth bytes apart and output rows are width pixels long. An odd x in the bounds puts the
 * first pixel in the low nibble of its byte.
 */
package com.belvovio.viewer.internal.pixels.decoding;

import com.belvovio.viewer.internal.core.imaging.graphics.DataStream;
import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.bitmap3.BitmapFile;
import com.belvovio.viewer.internal.bitmap3.DibDecoder;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;

public class Palette4BitLoader extends DibDecoder {
    public Palette4BitLoader(BitmapFile file, DataStream stream, Palette palette, ContextOptions options) {
        super(file, stream, palette, options);
    }

    @Override
    public boolean isDirty() {
        return false;
    }

    @Override
    public void decodeRows(int[] pixels, byte[] input, Rectangle2 proposedBounds, int packedWidth) {
        // A missing palette aborts decoding with NotSupportedException2.
        if (this.getSource() == null) {
            throw new NotSupportedException2("Required palette is missing. Image data loading failed.");
        } else {
            for (int row = 0; row < proposedBounds.getHeight(); ++row) {
                int cbIndex = proposedBounds.getWidth() * row;
                int base = packedWidth * row;
                int i0 = 0;
                int i1 = 0;
                int startIndex = proposedBounds.getX() % 2;

                for (int col = 0; col < proposedBounds.getWidth(); ++col) {
                    int index = base + (col + startIndex) / 2;
                    // high nibble first
                    int shift = (1 - col % 2 - startIndex) * 4;
                    // With an odd x the start is 1: column 0 reads byte 0 at shift 0, the low
                    // nibble, and column 1 gives (1 - 1 - 1) * 4 = -4, wrapped to 4, the high
                    // nibble of byte 1.
                    if (shift < 0) {
                        shift += 8;
                    }

                    int colorId = (input[index] & 255) >> shift & 15;
                    pixels[cbIndex + col] = this.getSource().getArgb32Color(colorId);
                }
            }

        }
    }
}
