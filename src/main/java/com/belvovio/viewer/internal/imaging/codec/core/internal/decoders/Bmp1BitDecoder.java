/*
 * Packs rows of ARGB pixels into 1-bit palette indices, eight pixels per byte, with the leftmost
 * pixel in the most significant bit. Each row starts state.getWidth() bytes into data and at the
 * bit given by state.getHeight(). After the first byte of a row, each later byte starts at bit
 * zero.
 */
package com.belvovio.viewer.internal.imaging.codec.core.internal.decoders;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.bitmap.decoding.BitmapDecoder;
import com.belvovio.viewer.internal.bitmap.decoding.BitmapHeader;
import com.belvovio.viewer.internal.bitmap.decoding.BitmapState;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public class Bmp1BitDecoder extends BitmapDecoder {
    public Bmp1BitDecoder(BitmapHeader header, OffsetStream stream, Palette palette) {
        super(header, stream, palette);
    }

    @Override
    protected void decodeLine(byte[] data, int[] pixels, Rectangle2 area, BitmapState state) {
        int height = area.getHeight();
        int width = area.getWidth();
        Palette palette = this.getPalette();

        for(int row = 0; row < height; ++row) {
            int pixelIndex = width * row;
            int byteIndex = state.getWidth() * row;
            int bit = state.getHeight();

            int count;
            for(int remaining = width; remaining > 0; remaining -= count) {
                // A chunk runs from the current bit to the end of the byte. Starting at bit 0, a
                // width of 10 packs 8 pixels into one byte and 2 into the top bits of the next.
                count = MathHelper.Min(remaining, 8 - bit);
                byte value = data[byteIndex];

                for(int i = 0; i < count; ++i) {
                    int shift = 7 - bit;
                    // Only the lowest bit of the nearest palette index is kept. It is ORed into
                    // the byte already in data, so any bit set there before stays set.
                    value = (byte)(value & 255 | (byte)((palette.getNearestColorIndex(pixels[pixelIndex++]) & 1) << shift) & 255);
                    ++bit;
                }

                data[byteIndex++] = value;
                bit = 0;
            }
        }

    }
}
