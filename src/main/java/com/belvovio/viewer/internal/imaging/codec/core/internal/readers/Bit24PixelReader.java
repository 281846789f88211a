/*
 * Reads 3-byte blue, green, red triples into opaque ARGB pixels, row by row. Rows start stride
 * bytes apart, so any padding after width*3 bytes is skipped, and pixels are written in order from
 * index zero.
 */
package com.belvovio.viewer.internal.imaging.codec.core.internal.readers;

import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.bitmap.decoding.BitmapHeader;
import com.belvovio.viewer.internal.bitmap.decoding.BitmapImage2;

public class Bit24PixelReader extends BitmapImage2 {
    public Bit24PixelReader(BitmapHeader header, OffsetStream stream, LoadOptions2 loadOptions) {
        super(header, stream, null, loadOptions);
    }

    @Override
    public void readPixels(int[] pixels, byte[] data, Rectangle2 area, int stride) {
        int pixelIndex = 0;
        int width = area.getWidth();
        int height = area.getHeight();

        for(int row = 0; row < height; ++row) {
            int offset = stride * row;

            for(int column = 0; column < width; ++column) {
                byte blue = data[offset++];
                byte green = data[offset++];
                // The bytes 0x10, 0x20, 0x30 give 0xFF302010.
                int color = -16777216 | (data[offset++] & 255) << 16 | (green & 255) << 8 | blue & 255;
                pixels[pixelIndex++] = color;
            }
        }

    }
}
