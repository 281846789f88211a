/*
 * Packs rows of ARGB pixels into 16-bit 5-5-5 values, drops alpha, and writes each value as two
 * little-endian bytes. Output rows start state.getWidth() bytes apart in data. Pixels are read one
 * after another from index zero, so the pixel array is expected to hold exactly width values per
 * row.
 */
package com.belvovio.viewer.internal.imaging.codec.core.internal.decoders;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.bitmap.decoding.BitmapDecoder;
import com.belvovio.viewer.internal.bitmap.decoding.BitmapHeader;
import com.belvovio.viewer.internal.bitmap.decoding.BitmapState;

public class Bmp16BitDecoder extends BitmapDecoder {
    public Bmp16BitDecoder(BitmapHeader header, OffsetStream stream) {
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
                int blue = argb & 255;
                int green = argb >> 8 & 255;
                int red = argb >> 16 & 255;
                // Scales 8-bit channels down to 5 bits with rounding.
                int blueBits = (int)((double)blue / 8.225806451612904D + 0.5D);
                int greenBits = (int)((double)green / 8.225806451612904D + 0.5D);
                int redBits = (int)((double)red / 8.225806451612904D + 0.5D);
                // Blue fills bits 0 to 4, green bits 5 to 9 and red bits 10 to 14. Dividing by
                // 255/31 and adding 0.5 maps 255 to 31 and 128 to 16, so white becomes 0x7FFF and
                // is written as 0xFF, then 0x7F.
                int value = 31 & blueBits | (31 & greenBits) << 5 | (31 & redBits) << 10;
                data[offset++] = (byte)(value & 255);
                data[offset++] = (byte)((value & '\uff00') >> 8);
            }
        }

    }
}
