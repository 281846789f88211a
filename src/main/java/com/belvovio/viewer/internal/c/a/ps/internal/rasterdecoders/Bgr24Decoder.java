/*
 * Converts rows of 24-bit pixel data, stored as blue, green, red byte triples, into packed opaque
 * ARGB ints. Source rows start scanlineSize bytes apart, so any padding after a row's last triple
 * is skipped, while output pixels are written back to back at width per row.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.rasterdecoders;

import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.internal.bitmap2.BitmapImage2;
import com.belvovio.viewer.internal.c.a.ps.internal.bitmap2.BmpHeader;

public class Bgr24Decoder extends BitmapImage2 {
    //region Constructor & Init

    public Bgr24Decoder(BmpHeader header, StreamContainer2 streamContainer, ImageLoadOptions options) {
        super(header, streamContainer, null, options);
    }

    //endregion

    //region Decoding

    @Override
    public void decodePixels(int argbData[], byte imageData[], Rectangle2 bounds, int scanlineSize) {
        int index = 0;

        int bmpWidth = bounds.getWidth();
        int bmpHeight = bounds.getHeight();
        for (int y = 0; y < bmpHeight; y++) {
            // Each row restarts at its own stride offset rather than continuing from where the
            // previous row ended.
            int startIndex = y * scanlineSize;
            for (int x = 0; x < bmpWidth; x++) {
                int i = startIndex;
                byte blue = imageData[i++];
                byte green = imageData[i++];
                byte red = imageData[i++];

                // Example: bytes 0x10, 0x20, 0x30 give 0xFF302010; alpha is fixed at 0xFF because
                // the source has no alpha byte.
                int argb = (0xff << 24)
                        | ((red & 0xff) << 16)
                        | ((green & 0xff) << 8)
                        | (blue & 0xff);

                argbData[index++] = argb;
                startIndex += 3;
            }
        }
    }

    //endregion
}
