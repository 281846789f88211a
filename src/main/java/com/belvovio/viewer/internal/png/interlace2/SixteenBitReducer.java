/*
 * Reduces big-endian 16-bit samples to 8 bits with rounding, one output byte per input pair.
 */
package com.belvovio.viewer.internal.png.interlace2;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

class SixteenBitReducer extends ScanlineUnpacker {

    public SixteenBitReducer(int width, int height) {
        super(width, height, false);
    }

    @Override
    public byte[] unpack(byte[] source) {
        MemoryStream2 output = new MemoryStream2();
        try {
            for (int i = 0; i < source.length; i += 2) {
                int temp = ((source[i] & 255) << 8) + (source[i + 1] & 255);
                // 0x8000 = 32768 maps to 32768*255/65535 = 127.5, plus 0.5, flooring to 128; 65535
                // maps to 255.
                output.writeByte((byte) MathHelper.Floor(temp * 255 / 65535.0 + 0.5));
            }

            return output.toArray();
        } finally {
            if (output != null)
                output.dispose();
        }
    }
}
