/*
 * Packs ARGB ints into 1-bit palette indices, most significant bit first. Each pixel is mapped
 * with the cached palette's getNearestColorIndex. Only the index's lowest bit is kept and OR-ed
 * into the byte already in output, so output bytes must start cleared or hold bits meant to stay.
 */
package com.belvovio.viewer.internal.pixels.encoding;

import com.belvovio.viewer.internal.core.imaging.graphics.DataStream;
import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.bitmap3.BitmapFile;
import com.belvovio.viewer.internal.bitmap3.ImageState2;
import com.belvovio.viewer.internal.bitmap3.PackedDibDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

public class Palette1BitSaver extends PackedDibDecoder {
    public Palette1BitSaver(BitmapFile file, DataStream stream, Palette pal) {
        super(file, stream, pal);
    }

    @Override
    protected void decodeRow(byte[] output, int[] input, Rectangle2 src, ImageState2 state) {
        int rows = src.getHeight();
        int cols = src.getWidth();

        for (int row = 0; row < rows; ++row) {
            int cbIndex = cols * row;
            int dataCursor = state.width * row;
            // state.height gives the bit position of each row's first pixel; output rows start
            // state.width bytes apart.
            int startIndex = state.height;
            int remainder = cols;

            while (remainder > 0) {
                // pixels that still fit into the current byte
                int cols0 = MathOps.min(remainder, 8 - startIndex);
                int val = output[dataCursor];

                for (int i = 0; i < cols0; ++i) {
                    int index = this.getCachedSource().getNearestColorIndex(input[cbIndex]);
                    ++cbIndex;
                    byte index0 = (byte) index;
                    // The pixel lands in bit 7 - startIndex, so start bit 5 fills bits 2, 1 and 0.
                    int val0 = (index0 & 1) << 7 - startIndex;
                    val = (byte) (val & 255 | (byte) val0 & 255);
                    ++startIndex;
                }

                remainder -= cols0;
                output[dataCursor] = (byte) val;
                ++dataCursor;
                startIndex = 0;
            }
        }
    }
}
