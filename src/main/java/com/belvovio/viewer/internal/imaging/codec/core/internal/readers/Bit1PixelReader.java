/*
 * Expands 1-bit palette indices into ARGB pixels, reading bits from the most significant one
 * first. If no palette is set, a NotSupportedException is thrown before any data is read. Rows
 * start stride bytes apart, and area.getX() modulo 8 gives the starting bit, so an area can begin
 * in the middle of a byte.
 */
package com.belvovio.viewer.internal.imaging.codec.core.internal.readers;

import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.imaging.codec.core.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.bitmap.decoding.BitmapHeader;
import com.belvovio.viewer.internal.bitmap.decoding.BitmapImage2;

public class Bit1PixelReader extends BitmapImage2 {
    public Bit1PixelReader(BitmapHeader header, OffsetStream stream, Palette palette, LoadOptions2 loadOptions) {
        super(header, stream, palette, loadOptions);
    }

    @Override
    public void readPixels(int[] pixels, byte[] data, Rectangle2 area, int stride) {
        if (this.getPalette() == null) {
            throw new NotSupportedException("Required palette is missing. Image data loading failed.");
        } else {
            int height = area.getHeight();
            int width = area.getWidth();
            Palette palette = this.getPalette();

            for(int row = 0; row < height; ++row) {
                int pixelOffset = width * row;
                int rowOffset = stride * row;
                int bitOffset = area.getX() % 8;

                for(int column = 0; column < width; ++column) {
                    int byteIndex = rowOffset + (column + bitOffset) / 8;
                    // Most significant bit holds the leftmost pixel.
                    int shift = 7 - column % 8 - bitOffset;
                    // With x = 3, column 5 falls in the next byte at shift -1, which is corrected
                    // to 7, that byte's top bit.
                    if (shift < 0) {
                        shift += 8;
                    }

                    // The single bit, 0 or 1, is used directly as the palette entry index.
                    pixels[pixelOffset + column] = palette.getArgb32Color((data[byteIndex] & 255) >> shift & 1);
                }
            }

        }
    }
}
