/*
 * Maps 8-bit palette indices to ARGB ints, one byte per pixel, and throws NotSupportedException
 * when no palette is set. Source rows start scanlineSize bytes apart, so row padding is skipped,
 * while output pixels are packed at width per row. isRawDataAvailable always answers false for
 * this format.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.rasterdecoders;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.imaging.drawing.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.bitmap2.BitmapImage2;
import com.belvovio.viewer.internal.c.a.ps.internal.bitmap2.BmpHeader;

public class IndexedBit8Decoder extends BitmapImage2 {
    //region Constructor & Init

    public IndexedBit8Decoder(BmpHeader header, StreamContainer2 streamContainer, ColorPalette2 palette,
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

        int index = 0;
        int i = 0;
        int bmpWidth = bounds.getWidth();
        int bmpHeight = bounds.getHeight();
        for (int y = 0; y < bmpHeight; y++) {
            // startIndex advances one byte per pixel within the row and restarts at the next row's
            // stride offset.
            int startIndex = y * scanlineSize;
            for (int x = 0; x < bmpWidth; x++) {
                i = startIndex;
                byte value = imageData[i++];
                // Masking with 0xff turns the signed byte into an index from 0 to 255, so byte -1
                // becomes index 255 rather than a negative value.
                argbData[index++] = palette.getArgb32Color(value & 0xff);
                startIndex += 1;
            }
        }
    }

    //endregion
}
