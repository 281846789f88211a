/*
 * Expands 1-bit palette data into ARGB ints, one bit per pixel with the first pixel in the high
 * bit of each byte, and throws NotSupportedException when no palette is set. bounds.getX() modulo
 * 8 gives the bit offset of the first pixel within each row's first byte, so a region that starts
 * partway into a byte still decodes correctly.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.rasterdecoders;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.imaging.drawing.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.bitmap2.BitmapImage2;
import com.belvovio.viewer.internal.c.a.ps.internal.bitmap2.BmpHeader;

public class IndexedBit1Decoder extends BitmapImage2 {
    public IndexedBit1Decoder(BmpHeader header, StreamContainer2 streamContainer, ColorPalette2 palette,
                              ImageLoadOptions options) {
        super(header, streamContainer, palette, options);
    }

    @Override
    public void decodePixels(int pixels[], byte imageData[], Rectangle2 bounds, int scanlineSize) {
        if (getPalette() == null) {
            throw new NotSupportedException("Required palette is missing. Image data loading failed.");
        }

        final int bmpHeight = bounds.getHeight();
        final int bmpWidth = bounds.getWidth();
        final ColorPalette2 palette = getPalette();
        for (int y = 0; y < bmpHeight; y++) {
            int pixelIndex = bmpWidth * y;
            int startIndex = scanlineSize * y;
            int flippedX = bounds.getX() % 8;

            for (int x = 0; x < bmpWidth; x++) {
                int valueIndex = startIndex + ((x + flippedX) / 8);
                // Example with an offset of 3: x = 0 reads bit 4 of byte 0, while x = 5 gives 7 -
                // 5 - 3 = -1, which wraps to 7 at byte index (5 + 3) / 8 = 1, the high bit of the
                // next byte.
                int localX = 7 - (x % 8) - flippedX;
                if (localX < 0) {
                    localX += 8;
                }

                byte value = imageData[valueIndex];
                pixels[pixelIndex + x] = palette.getArgb32Color(((value & 0xff) >> localX) & 0x01);
            }
        }
    }
}
