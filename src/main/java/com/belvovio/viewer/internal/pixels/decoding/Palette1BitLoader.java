/*
 * Expands 1-bit palette indices into ARGB ints. Output rows are width pixels long and input rows
 * start byteWidth bytes apart. Bits are read most significant first, beginning at the bit chosen
 * by the source rectangle's x offset.
 */
package com.belvovio.viewer.internal.pixels.decoding;

import com.belvovio.viewer.internal.core.imaging.graphics.DataStream;
import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.bitmap3.BitmapFile;
import com.belvovio.viewer.internal.bitmap3.DibDecoder;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;

public class Palette1BitLoader extends DibDecoder {
    public Palette1BitLoader(BitmapFile file, DataStream stream, Palette palette, ContextOptions context) {
        super(file, stream, palette, context);
    }

    @Override
    public void decodeRows(int[] output, byte[] input, Rectangle2 source, int byteWidth) {
        // With no palette set, NotSupportedException2 is thrown before any pixel is written.
        if (getSource() == null) {
            throw new NotSupportedException2("Required palette is missing. Image data loading failed.");
        }

        int rowsCount = source.getHeight();
        int colsCount = source.getWidth();
        Palette pal = getSource();

        for (int row = 0; row < rowsCount; ++row) {
            int cursor = colsCount * row;
            int rowOffset = byteWidth * row;
            int byteIndex = 0;
            int lastIndex = 0;
            // An x that is not a multiple of 8 starts mid-byte; x = 11 gives a start bit of 3.
            int startIndex = source.getX() % 8;

            for (int col = 0; col < colsCount; ++col) {
                byteIndex = rowOffset + (col + startIndex) / 8;

                // bit position of the pixel inside its byte, most significant bit first
                int shift = 7 - col % 8 - startIndex;
                // With start bit 3, column 0 reads shift 4 of the row's first byte, while column 5
                // gives 7 - 5 - 3 = -1, wrapped to shift 7 of the second byte, since (5 + 3) / 8 =
                // 1.
                if (shift < 0) shift += 8;

                int index = (input[byteIndex] & 255) >> shift & 1;
                output[cursor + col] = pal.getArgb32Color(index);
            }

        }
    }
}
