/*
 * Packs ARGB ints into 1-bit palette indices, eight pixels per byte with the first in the high
 * bit, taking the lowest bit of the palette's nearest color index. size.getWidth() is the byte
 * stride of a row, and size.getHeight() is the bit offset of the row's first pixel within its
 * first byte.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.rasterencoders;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.bitmap2.BitmapDecoder;
import com.belvovio.viewer.internal.c.a.ps.internal.bitmap2.BmpHeader;
import com.belvovio.viewer.internal.c.a.ps.internal.bitmap2.ImageSize;

public class IndexedBit1Encoder extends BitmapDecoder {
    public IndexedBit1Encoder(BmpHeader header, StreamContainer2 streamContainer, ColorPalette2 palette) {
        super(header, streamContainer, palette);
    }

    @Override
    protected void decodeScanline(byte imageData[], int argbData[], Rectangle2 bounds, ImageSize size) {
        int bmpHeight = bounds.getHeight();
        int bmpWidth = bounds.getWidth();
        for (int y = 0; y < bmpHeight; y++) {
            int pixelIndex = bmpWidth * y;
            int index = size.getWidth() * y;
            final int xStep = 8;
            int localWidth = bmpWidth;
            int localX = size.getHeight();
            while (localWidth > 0) {
                // The first byte of a row takes 8 minus the offset pixels, each later byte takes
                // 8, and the last byte takes whatever remains.
                int steps = MathUtils.min(localWidth, xStep - localX);
                // Bits are ORed into the byte already in the buffer, so bits before the offset are
                // kept and bits that are already set are never cleared.
                byte nibbleValue = imageData[index];
                for (int i = 0; i < steps; i++) {
                    nibbleValue |= (byte) ((getPalette().getNearestColorIndex(argbData[pixelIndex++]) & 0x01) << (7 - localX));
                    localX += 1;
                }

                localWidth -= steps;
                imageData[index++] = nibbleValue;
                localX = 0;
            }
        }
    }
}
