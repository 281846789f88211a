/*
 * Writes ARGB ints out as 24-bit pixel data, three bytes per pixel in blue, green, red order, with
 * alpha dropped. Each output row starts at size.getWidth() times the row number, so that width
 * serves as the byte stride and any padding bytes are left untouched.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.rasterencoders;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.internal.bitmap2.BitmapDecoder;
import com.belvovio.viewer.internal.c.a.ps.internal.bitmap2.BmpHeader;
import com.belvovio.viewer.internal.c.a.ps.internal.bitmap2.ImageSize;

public class Bgr24Encoder extends BitmapDecoder {
    //region Constructor & Init

    public Bgr24Encoder(BmpHeader header, StreamContainer2 streamContainer) {
        super(header, streamContainer, null);
    }

    //endregion

    //region Decoding

    @Override
    protected void decodeScanline(byte imageData[], int argbData[], Rectangle2 bounds, ImageSize size) {
        int bmpHeight = bounds.getHeight();
        int bmpWidth = bounds.getWidth();
        int i = 0;
        for (int y = 0; y < bmpHeight; y++) {
            int index = size.getWidth() * y;
            for (int x = 0; x < bmpWidth; x++) {
                int argb = argbData[i++];
                // Example: 0xFF302010 becomes the bytes 0x10, 0x20, 0x30.
                imageData[index++] = (byte) argb;
                imageData[index++] = (byte) (argb >> 8);
                imageData[index++] = (byte) (argb >> 16);
            }
        }
    }

    //endregion
}
