/*
 * Writes ARGB pixels as 4-byte blue, green, red, alpha groups in one continuous run of width times
 * height pixels.
 */
package com.belvovio.viewer.internal.imaging.codec.core.internal.decoders;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.bitmap.decoding.BitmapDecoder;
import com.belvovio.viewer.internal.bitmap.decoding.BitmapHeader;
import com.belvovio.viewer.internal.bitmap.decoding.BitmapState;

public class Bmp32BitDecoder extends BitmapDecoder {
    public Bmp32BitDecoder(BitmapHeader header, OffsetStream stream) {
        super(header, stream, null);
    }

    @Override
    protected void decodeLine(byte[] data, int[] pixels, Rectangle2 area, BitmapState state) {
        // The row stride in state is not used, so output rows are packed end to end; a
        // 4-pixel-wide, 2-row area fills bytes 0 to 31.
        int count = area.getWidth() * area.getHeight();
        int offset = 0;

        for(int i = 0; i < count; ++i) {
            int argb = pixels[i];
            data[offset++] = (byte)(argb & 255);
            data[offset++] = (byte)(argb >> 8 & 255);
            data[offset++] = (byte)(argb >> 16 & 255);
            data[offset++] = (byte)(argb >> 24);
        }

    }
}
