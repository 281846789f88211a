/*
 * Turns rows of 3-byte pixels into packed ints for a RowDecoder. writeRow rejects data whose
 * length is not a multiple of 3, packs each triple into an opaque ARGB int, then forwards the row
 * with copies of its rectangle and points.
 */
package com.belvovio.viewer.internal.c.a.e.a.jpeg;

import com.belvovio.viewer.internal.jpeg.decoder2.RowDecoder;
import com.belvovio.viewer.internal.jpeg.decoder2.RowWriter;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Point2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.media.core.lib.system.exceptions.ArgumentException2;

class RgbPixelSink implements RowWriter {
    private final RowDecoder pixelLoader;

    public RgbPixelSink(RowDecoder delegate) {
        this.pixelLoader = delegate;
    }

    @Override
    public void writeRow(Rectangle2 rect, byte[] imageData, Point2 topLeft, Point2 bottomRight) {
        if (imageData.length % 3 != 0) {
            ArgumentException2 exception = new ArgumentException2("Data must contain 3 bytes for each pixel.");
            throw exception;
        } else {
            int[] pixels = new int[imageData.length / 3];
            int pos = 0;

            for(int i = 0; i < imageData.length; i += 3) {
                // Triples are stored blue, green, red: bytes 10, 20, 30 become 0xFF1E140A, since
                // the -16777216 mask fixes alpha at 0xFF.
                byte r = imageData[i + 2];
                byte g = imageData[i + 1];
                byte b = imageData[i];
                int rgb = -16777216 | (r & 255) << 16 | (g & 255) << 8 | b & 255;
                pixels[pos++] = rgb;
            }

            this.pixelLoader.decodeRow(rect.copy(), pixels, topLeft.copy(), bottomRight.copy());
        }
    }
}
