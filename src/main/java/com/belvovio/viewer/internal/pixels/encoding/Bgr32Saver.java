/*
 * Writes ARGB ints out as 32-bit pixels, four bytes each in blue, green, red, alpha order. Input
 * and output are walked as one continuous run, so state is not consulted and output must hold
 * width*height*4 bytes.
 */
package com.belvovio.viewer.internal.pixels.encoding;

import com.belvovio.viewer.internal.core.imaging.graphics.DataStream;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.bitmap3.BitmapFile;
import com.belvovio.viewer.internal.bitmap3.ImageState2;
import com.belvovio.viewer.internal.bitmap3.PackedDibDecoder;

public class Bgr32Saver extends PackedDibDecoder {
    public Bgr32Saver(BitmapFile file, DataStream stream) {
        super(file, stream, null);
    }

    @Override
    protected void decodeRow(byte[] output, int[] input, Rectangle2 src, ImageState2 state) {
        int last = src.getWidth() * src.getHeight();
        int cbIndex = 0;

        for (int cbIndex0 = 0; cbIndex0 < last; ++cbIndex0) {
            int argb = input[cbIndex0];
            // The byte cast keeps the low eight bits, the blue channel.
            output[cbIndex] = (byte) argb;
            ++cbIndex;
            byte green = (byte) (argb >> 8);
            output[cbIndex] = green;
            ++cbIndex;
            byte red = (byte) (argb >> 16);
            output[cbIndex] = red;
            ++cbIndex;
            // Unlike the 24-bit writer, alpha is kept as the fourth byte.
            byte alpha = (byte) (argb >> 24);
            output[cbIndex] = alpha;
            ++cbIndex;
        }

    }
}
