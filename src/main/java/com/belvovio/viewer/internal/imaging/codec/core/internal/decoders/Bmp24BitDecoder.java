/*
 * Writes ARGB pixels as 3-byte blue, green, red triples with alpha dropped, row by row. Rows in
 * data start state.getWidth() bytes apart, while pixels are read in order from index zero, so
 * bytes past width*3 in a row are not touched.
 */
package com.belvovio.viewer.internal.imaging.codec.core.internal.decoders;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.bitmap.decoding.BitmapDecoder;
import com.belvovio.viewer.internal.bitmap.decoding.BitmapHeader;
import com.belvovio.viewer.internal.bitmap.decoding.BitmapState;

public class Bmp24BitDecoder extends BitmapDecoder {
    public Bmp24BitDecoder(BitmapHeader header, OffsetStream stream) {
        super(header, stream, null);
    }

    @Override
    protected void decodeLine(byte[] data, int[] pixels, Rectangle2 area, BitmapState state) {
        int height = area.getHeight();
        int width = area.getWidth();
        int pixelIndex = 0;

        for(int row = 0; row < height; ++row) {
            int offset = state.getWidth() * row;

            for(int column = 0; column < width; ++column) {
                int argb = pixels[pixelIndex++];
                // Blue comes first, the same order in which Bit24PixelReader reads the bytes back.
                data[offset++] = (byte)(argb & 255);
                data[offset++] = (byte)(argb >> 8 & 255);
                data[offset++] = (byte)(argb >> 16 & 255);
            }
        }

    }
}
