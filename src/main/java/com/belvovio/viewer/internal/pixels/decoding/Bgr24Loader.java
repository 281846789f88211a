/*
 * Unpacks 24-bit pixel rows into ARGB ints for the given bounds. Each input row starts packedWidth
 * bytes after the previous one and holds three bytes per pixel in blue, green, red order. Output
 * pixels are written contiguously, width times height, with no gap between rows.
 */
package com.belvovio.viewer.internal.pixels.decoding;

import com.belvovio.viewer.internal.core.imaging.graphics.DataStream;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.bitmap3.BitmapFile;
import com.belvovio.viewer.internal.bitmap3.DibDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;

public class Bgr24Loader extends DibDecoder {
    public Bgr24Loader(BitmapFile file, DataStream stream, ContextOptions loadOptions) {
        super(file, stream, null, loadOptions);
    }

    @Override
    public void decodeRows(int[] pixels, byte[] input, Rectangle2 proposedBounds, int packedWidth) {
        int cbIndex = 0;
        int width = proposedBounds.getWidth();
        int height = proposedBounds.getHeight();

        for (int row = 0; row < height; ++row) {
            // Rows are addressed by stride, so bytes past width*3 are skipped; with width 5 and
            // packedWidth 16, byte 15 of each row is never read.
            int inputRowBase = packedWidth * row;
            int inputIndex = inputRowBase;

            for (int col = 0; col < width; ++col) {
                byte blue = input[inputIndex];
                ++inputIndex;
                byte green = input[inputIndex];
                ++inputIndex;
                byte red = input[inputIndex];
                ++inputIndex;
                // The value is 0xFF000000, so every decoded pixel is fully opaque.
                int argb = -16777216;
                argb |= (red & 255) << 16;
                argb |= (green & 255) << 8;
                argb |= blue & 255;
                pixels[cbIndex] = argb;
                ++cbIndex;
            }
        }
    }
}
