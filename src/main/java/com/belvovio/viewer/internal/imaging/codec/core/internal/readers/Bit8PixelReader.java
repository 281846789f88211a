/*
 * Maps 8-bit palette indices to ARGB pixels, one byte per pixel, with rows stride bytes apart. It
 * throws NotSupportedException when no palette is set and reports raw data as unavailable.
 */
package com.belvovio.viewer.internal.imaging.codec.core.internal.readers;

import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.imaging.codec.core.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.bitmap.decoding.BitmapHeader;
import com.belvovio.viewer.internal.bitmap.decoding.BitmapImage2;

public class Bit8PixelReader extends BitmapImage2 {
    public Bit8PixelReader(BitmapHeader header, OffsetStream stream, Palette palette, LoadOptions2 loadOptions) {
        super(header, stream, palette, loadOptions);
    }

    @Override
    public void readPixels(int[] pixels, byte[] data, Rectangle2 area, int stride) {
        Palette palette = this.getPalette();
        if (palette == null) {
            throw new NotSupportedException("Required palette is missing. Image data loading failed.");
        } else {
            int pixelIndex = 0;
            int width = area.getWidth();
            int height = area.getHeight();

            for(int row = 0; row < height; ++row) {
                int offset = stride * row;

                for(int column = 0; column < width; ++column) {
                    // Masking with 255 reads the byte as unsigned, so 0xFF is index 255 rather
                    // than -1.
                    int index = (255 & data[offset++]);
                    pixels[pixelIndex++] = palette.getArgb32Color(index);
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
