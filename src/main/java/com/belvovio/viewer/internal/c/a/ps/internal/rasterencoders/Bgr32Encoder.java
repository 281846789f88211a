/*
 * Writes ARGB ints out as 32-bit pixel data, four bytes per pixel in blue, green, red, alpha
 * order, so alpha is kept.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.rasterencoders;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.internal.bitmap2.BitmapDecoder;
import com.belvovio.viewer.internal.c.a.ps.internal.bitmap2.BmpHeader;
import com.belvovio.viewer.internal.c.a.ps.internal.bitmap2.ImageSize;

public class Bgr32Encoder extends BitmapDecoder {
    public Bgr32Encoder(BmpHeader header, StreamContainer2 streamContainer) {
        super(header, streamContainer, null);
    }

    @Override
    protected void decodeScanline(byte[] imageData, int[] argbData, Rectangle2 bounds, ImageSize size) {
        // Width times height pixels are written back to back with no per-row stride, because
        // four-byte pixels leave no gaps at row ends.
        final int pixelsCount = (bounds.getWidth() * bounds.getHeight());

        int index = 0;
        for (int i = 0; i < pixelsCount; i++) {
            int argb = argbData[i];
            // Example: 0x80302010 becomes the bytes 0x10, 0x20, 0x30, 0x80.
            imageData[index++] = (byte) argb;
            imageData[index++] = (byte) (argb >> 8);
            imageData[index++] = (byte) (argb >> 16);
            imageData[index++] = (byte) (argb >> 24);
        }
    }
}
