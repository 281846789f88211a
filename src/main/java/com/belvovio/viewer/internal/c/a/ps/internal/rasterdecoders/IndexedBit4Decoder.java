/*
 * Expands 4-bit palette data into ARGB ints, two pixels per byte with the first in the high
 * nibble, and throws NotSupportedException when no palette is set. An odd bounds.getX() places the
 * row's first pixel in the low nibble of its first byte, which shifts every later pixel by one
 * nibble. isRawDataAvailable always answers false for this format.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.rasterdecoders;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.imaging.drawing.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.bitmap2.BitmapImage2;
import com.belvovio.viewer.internal.c.a.ps.internal.bitmap2.BmpHeader;

public class IndexedBit4Decoder extends BitmapImage2 {
    //region Constructor & Init

    public IndexedBit4Decoder(BmpHeader header, StreamContainer2 streamContainer, ColorPalette2 palette,
                              ImageLoadOptions options) {
        super(header, streamContainer, palette, options);
    }

    @Override
    public boolean isRawDataAvailable() {
        return false;
    }

    //endregion

    //region Decoding

    @Override
    public void decodePixels(int argbData[], byte imageData[], Rectangle2 bounds, int scanlineSize) {
        ColorPalette2 palette = getPalette();
        if (palette == null) {
            throw new NotSupportedException("Required palette is missing. Image data loading failed.");
        }

        int bmpHeight = bounds.getHeight();
        int bmpWidth = bounds.getWidth();
        for (int y = 0; y < bmpHeight; y++) {
            final int pixelIndex = bmpWidth * y;
            final int index = scanlineSize * y;
            int flippedX = bounds.getX() % 2;
            for (int x = 0; x < bmpWidth; x++) {
                // Example with an odd X: x = 0 gives a shift of 0 at byte 0, the low nibble, while
                // x = 1 gives -4, which wraps to 4 at byte (1 + 1) / 2 = 1, the high nibble of the
                // next byte.
                int localX = (1 - (x % 2) - flippedX) * 4;
                if (localX < 0) {
                    localX += 8;
                }

                int valueIndex = index + ((x + flippedX) / 2);
                byte value = imageData[valueIndex];
                argbData[pixelIndex + x] = palette.getArgb32Color(((value & 0xff) >> localX) & 0x0F);
            }
        }
    }

    //endregion
}
