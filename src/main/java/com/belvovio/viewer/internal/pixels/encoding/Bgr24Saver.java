/*
 * Writes ARGB ints out as 24-bit pixel rows, three bytes per pixel in blue, green, red order,
 * dropping alpha. Input pixels are read contiguously, while each output row starts state.width
 * bytes after the previous one.
 */
package com.belvovio.viewer.internal.pixels.encoding;

import com.belvovio.viewer.internal.core.imaging.graphics.DataStream;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.bitmap3.BitmapFile;
import com.belvovio.viewer.internal.bitmap3.ImageState2;
import com.belvovio.viewer.internal.bitmap3.PackedDibDecoder;

public class Bgr24Saver extends PackedDibDecoder {
    public Bgr24Saver(BitmapFile file, DataStream stream) {
        super(file, stream, null);
    }

    @Override
    protected void decodeRow(byte[] output, int[] input, Rectangle2 src, ImageState2 state) {
        int rowCount = src.getHeight();
        int colCount = src.getWidth();
        int cbIndex = 0;

        for (int col = 0; col < rowCount; ++col) {
            // Bytes after width*3 in each output row are left untouched.
            int cbIndex0 = state.width * col;

            for (int row = 0; row < colCount; ++row) {
                int argb = input[cbIndex];
                ++cbIndex;
                // Narrowing to byte keeps the low eight bits, so 0x80123456 yields blue 0x56,
                // green 0x34 and red 0x12.
                byte blue = (byte) argb;
                output[cbIndex0] = blue;
                ++cbIndex0;
                byte green = (byte) (argb >> 8);
                output[cbIndex0] = green;
                ++cbIndex0;
                byte red = (byte) (argb >> 16);
                output[cbIndex0] = red;
                ++cbIndex0;
            }
        }
    }
}
