/*
 * Expands 4-bit palette indices into ARGB pixels, high nibble first, and reports raw data as
 * unavailable. If no palette is set, a NotSupportedException is thrown. Rows start stride bytes
 * apart, and an odd area.getX() makes each row start on a low nibble.
 */
package com.belvovio.viewer.internal.imaging.codec.core.internal.readers;

import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.imaging.codec.core.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.bitmap.decoding.BitmapHeader;
import com.belvovio.viewer.internal.bitmap.decoding.BitmapImage2;

public class Bit4PixelReader extends BitmapImage2 {
    public Bit4PixelReader(BitmapHeader header, OffsetStream stream, Palette palette, LoadOptions2 loadOptions) {
        super(header, stream, palette, loadOptions);
    }

    @Override
    public void readPixels(int[] pixels, byte[] data, Rectangle2 area, int stride) {
        Palette palette = this.getPalette();
        if (palette == null) {
            throw new NotSupportedException("Required palette is missing. Image data loading failed.");
        } else {
            int height = area.getHeight();
            int width = area.getWidth();

            for(int row = 0; row < height; ++row) {
                int pixelOffset = width * row;
                int rowOffset = stride * row;
                int nibbleOffset = area.getX() % 2;

                for(int column = 0; column < width; ++column) {
                    // High nibble holds the leftmost pixel.
                    int shift = (1 - column % 2 - nibbleOffset) * 4;
                    // With an odd x, column 0 reads the low nibble at shift 0. Column 1 gets shift
                    // -4, which is corrected to 4, the high nibble of the next byte.
                    if (shift < 0) {
                        shift += 8;
                    }

                    // The byte index adds nibbleOffset before halving, so the offset moves every
                    // later pixel half a byte along.
                    pixels[pixelOffset + column] = palette.getArgb32Color((data[rowOffset + (column + nibbleOffset) / 2] & 255) >> shift & 15);
                }
            }

        }
    }

    @Override
    public boolean isRawDataAvailable() {
        // Returns false whatever the header or data.
        return false;
    }
}
