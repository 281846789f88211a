/*
 * Converts ARGB ints to 16-bit pixels with red in bits 10 to 14, green in 5 to 9 and blue in 0 to
 * 4. Input is read contiguously, and each output row starts state.width bytes after the previous
 * one.
 */
package com.belvovio.viewer.internal.pixels.encoding;

import com.belvovio.viewer.internal.core.imaging.graphics.DataStream;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.bitmap3.BitmapFile;
import com.belvovio.viewer.internal.bitmap3.ImageState2;
import com.belvovio.viewer.internal.bitmap3.PackedDibDecoder;

public class Rgb16Saver extends PackedDibDecoder {
    public Rgb16Saver(BitmapFile file, DataStream stream) {
        super(file, stream, null);
    }

    @Override
    protected void decodeRow(byte[] output, int[] input, Rectangle2 src, ImageState2 state) {
        int rowCount = src.getHeight();
        int colCount = src.getWidth();
        int cbIndex = 0;

        for (int col = 0; col < rowCount; ++col) {
            int cbIndex0 = state.width * col;

            for (int dataCursor = 0; dataCursor < colCount; ++dataCursor) {
                int argb = input[cbIndex];
                ++cbIndex;
                // 5 bits per channel, little-endian
                int color = 31 & (int) ((double) (argb & 255) / 8.225806451612904D + 0.5D) | (31 & (int) ((double) (argb >> 8 & 255) / 8.225806451612904D + 0.5D)) << 5 | (31 & (int) ((double) (argb >> 16 & 255) / 8.225806451612904D + 0.5D)) << 10;
                byte red0 = (byte) (color & 255);
                output[cbIndex0] = red0;
                ++cbIndex0;
                byte green0 = (byte) ((color & '\uff00') >> 8);
                output[cbIndex0] = green0;
                ++cbIndex0;
            }
        }
    }
}
