/*
 * Expands 1-bit palette indices into ARGB colors for a source rectangle, reading bits from the
 * most significant end of each byte and looking each one up in the palette given at construction;
 * decoding fails with NotSupportedException when that palette is absent.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.decoders;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bmp.BmpHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bmp.BmpRawImage;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

public class Palette1BitDecoder extends BmpRawImage {
    public Palette1BitDecoder(BmpHeader bitmapHeader, OffsetStream imageData, ColorPalette4 colorPalette, ImageDataOptions imageDataOptions) {
        super(bitmapHeader, imageData, colorPalette, imageDataOptions);
    }

    @Override
    public void decodePixels(int[] pixels, byte[] data, Rectangle2 sourceRect, int stride) {
        if (this.getPalette() == null)
        {
            throw new NotSupportedException("Required palette is missing. Image data loading failed.");
        }

        int height = sourceRect.getHeight();
        int width = sourceRect.getWidth();
        ColorPalette4 palette = this.getPalette();

        for (int y = 0; y < height; y++) {
            int pixelOffset = width * y;
            int dataOffset = stride * y;
            // The rectangle's X position may start mid-byte, so the bit offset within the first
            // byte is X mod 8. For X = 3, x = 0 reads bit 4 of the row's first byte, and x = 5
            // gives index -1, which wraps to bit 7 of the second byte.
            int xBitOffset = sourceRect.getX() % Byte.SIZE;
            for (int x = 0; x < width; x++) {
                int offset = dataOffset + (x + xBitOffset) / Byte.SIZE;
                int index = Byte.SIZE - x % Byte.SIZE - 1 - xBitOffset;
                if (index < 0)
                    index += Byte.SIZE;

                pixels[pixelOffset + x] = palette.getArgb32Color((data[offset] & 0xff) >> index & 0x1);
            }
        }
    }
}
