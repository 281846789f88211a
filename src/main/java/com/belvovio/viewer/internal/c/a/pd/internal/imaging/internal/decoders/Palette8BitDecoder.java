/*
 * Maps 8-bit palette indices, one byte per pixel, to ARGB colors through the palette given at
 * construction, row by row over the source rectangle; a missing palette stops decoding with
 * NotSupportedException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.decoders;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bmp.BmpHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bmp.BmpRawImage;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

public class Palette8BitDecoder extends BmpRawImage {
    public Palette8BitDecoder(BmpHeader bitmapHeader, OffsetStream imageData, ColorPalette4 colorPalette, ImageDataOptions imageDataOptions) {
        super(bitmapHeader, imageData, colorPalette, imageDataOptions);
    }

    @Override
    public boolean isRawDataAvailable() {
        return false;
    }

    /**
     * Rows are read from stride times y in data, so padding bytes at row ends are skipped, while
     * pixels is filled contiguously, width entries per row.
     */
    @Override
    public void decodePixels(int[] pixels, byte[] data, Rectangle2 sourceRect, int stride) {
        ColorPalette4 palette = getPalette();

        if (palette == null)
        {
            throw new NotSupportedException("Required palette is missing. Image data loading failed.");
        }

        int offset = 0;
        int width = sourceRect.getWidth();
        int height = sourceRect.getHeight();

        for (int y = 0; y < height; y++) {
            int dataOffset = stride * y;
            for (int x = 0; x < width; x++) {
                // Masking with 0xff turns Java's signed byte into an index from 0 to 255, so byte
                // -1 looks up entry 255.
                pixels[offset++] = palette.getArgb32Color(data[dataOffset++] & 0xff);
            }
        }
    }
}
