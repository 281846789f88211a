/*
 * Adapts three-byte pixels to a PixelSink that takes int pixels, packing each triple into an
 * opaque 32-bit value and forwarding the area and points unchanged.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;

public class RgbPixelAdapter implements BytePixelSink {
    private final PixelSink delegate;
    private final boolean preserveAlpha;

    public RgbPixelAdapter(PixelSink delegate, boolean preserveAlpha) {
        this.delegate = delegate;
        this.preserveAlpha = preserveAlpha;
    }

    @Override
    public void writePixels(Rectangle2 area, byte[] data, Point2 from, Point2 to) {
        // An empty array passes the check and forwards an empty pixel array.
        if (data.length % 3 != 0) {
            throw new ArgumentException2("Data must contain 3 bytes for each pixel.");
        } else {
            int[] argbData = new int[data.length / 3];
            int i = 0;

            for(int j = 0; i < data.length; i += 3) {
                // The third byte goes to bits 16–23, the second to 8–15 and the first to 0–7, with
                // the top byte fixed at 0xFF: bytes 1, 2, 3 give 0xFF030201.
                argbData[j] = -16777216 | (data[i + 2] & 255) << 16 | (data[i + 1] & 255) << 8 | data[i] & 255;
                ++j;
            }

            this.delegate.writePixels(area, argbData, from, to);
        }
    }

    @Override
    public void writePixels(Rectangle2 area, byte[] data, Point2 from, Point2 to, ContextOptions contextOptions) {
        throw new NotImplementedException2();
    }
}
