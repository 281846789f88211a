/*
 * Expands rows of 2-bit samples into one byte per sample, either as raw values or scaled to
 * 0..255.
 */
package com.belvovio.viewer.internal.png.interlace2;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

class TwoBitUnpacker extends ScanlineUnpacker {

    public TwoBitUnpacker(int width, int height, boolean extendSample) {
        super(width, height, extendSample);
    }

    @Override
    public byte[] unpack(byte[] source) {
        int offset = 0;
        MemoryStream2 output = new MemoryStream2();
        try {
            for (int y = 0; y < rowCount; ++y) {
                int temp = 0;
                // shift starts at 0, so every row begins on a fresh source byte; rows are
                // byte-aligned and any unused trailing bits are skipped.
                int shift = 0;

                for (int x = 0; x < columnCount; ++x) {
                    if (shift <= 0) {
                        temp = source[offset++] & 255;
                        shift = 7;
                    }

                    // shift runs 7, 5, 3, 1, shifting right by 6, 4, 2 and 0, so the four samples
                    // in a byte come out with the most significant pair first.
                    int sample = temp >> (shift - 1) & 3;
                    shift -= 2;

                    if (expandSamples)
                        output.writeByte((byte) sample);
                    else {
                        // Scaled values are 0, 85, 170 and 255; sample 1 gives 85.0 + 0.5, which
                        // floors to 85.
                        output.writeByte((byte) MathHelper.Floor(sample * 255 / 3.0 + 0.5));
                    }
                }
            }

            return output.toArray();
        } finally {
            if (output != null)
                output.dispose();
        }
    }
}
