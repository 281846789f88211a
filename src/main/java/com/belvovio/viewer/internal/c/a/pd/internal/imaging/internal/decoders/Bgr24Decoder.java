/*
 * Converts 24-bit pixel rows stored as blue, green, red into packed opaque ARGB ints, filling the
 * output array row by row over the width and height of the source rectangle; no palette is passed
 * to the base class.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.decoders;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bmp.BmpHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bmp.BmpRawImage;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

public class Bgr24Decoder extends BmpRawImage {

    public Bgr24Decoder(BmpHeader bitmapHeader, OffsetStream imageData, ImageDataOptions bmpSpecificData) {
        super(bitmapHeader, imageData, null, bmpSpecificData);
    }

    /**
     * Each row starts at stride times y in data, so any row padding past width times three bytes
     * is skipped, while pixels is written densely with no gaps. For example, bytes 0x10, 0x20,
     * 0x30 give 0xFF302010.
     */
    @Override
    public void decodePixels(int[] pixels, byte[] data, Rectangle2 sourceRect, int stride) {
        int offset = 0;
        int width = sourceRect.getWidth();
        int height = sourceRect.getHeight();

        for (int y = 0; y < height; y++) {
            int dataOffset = stride * y;

            for (int x = 0; x < width; x++) {
                int b = data[dataOffset++];
                int g = data[dataOffset++];
                int r = data[dataOffset++];
                pixels[offset++] = 0xff000000 |
                        (r & 0xff) << 16 |
                        (g & 0xff) << 8 |
                        (b & 0xff);
            }
        }
    }
}
