/*
 * Expands 4-bit palette indices, packed two per byte with the high nibble first, into ARGB colors
 * for a source rectangle, throwing NotSupportedException when the palette given at construction is
 * absent.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.decoders;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bmp.BmpHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bmp.BmpRawImage;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

public class Palette4BitDecoder extends BmpRawImage {
    public Palette4BitDecoder(BmpHeader bitmapHeader, OffsetStream imageData, ColorPalette4 colorPalette, ImageDataOptions imageDataOptions) {
        super(bitmapHeader, imageData, colorPalette, imageDataOptions);
    }

    @Override
    public boolean isRawDataAvailable() {
        return false;
    }

    @Override
    public void decodePixels(int[] pixels, byte[] data, Rectangle2 sourceRect, int stride) {
        ColorPalette4 palette = getPalette();

        if (palette == null)
        {
            throw new NotSupportedException("Required palette is missing. Image data loading failed.");
        }

        int height = sourceRect.getHeight();
        int width = sourceRect.getWidth();

        for (int y = 0; y < height; y++) {
            int pixelRowOffset = width * y;
            int dataRowOffset = stride * y;
            // An odd rectangle X means the first pixel sits in a low nibble; the shift is 4 for a
            // high nibble and 0 for a low one.
            int xBitOffset = sourceRect.getX() % 2;

            for (int x = 0; x < width; x++) {
                // With xBitOffset 1, x = 0 gives shift 0 on byte 0, and x = 1 gives -4, wrapped to
                // 4, on byte (1 + 1) / 2 = 1; with offset 0, x = 0 shifts 4 and x = 1 shifts 0
                // within byte 0.
                int index = (1 - x % 2 - xBitOffset) * 4;
                if (index < 0)
                    index += Byte.SIZE;

                pixels[pixelRowOffset + x] = palette.getArgb32Color((data[dataRowOffset + (x + xBitOffset) / 2] & 0xff) >> index & 0xf);
            }
        }
    }
}
