/*
 * Turns 16-bit big-endian samples into 8-bit ones by reading byte pairs and scaling each value
 * from 0-65535 to 0-255 with rounding; width and height go only to the base constructor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.png3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;

class Bit16To8Converter extends FontSource2 {
    public Bit16To8Converter(int width, int height) {
        super(width, height, false);
    }

    @Override
    public byte[] convert(byte[] originalBuffer) {
        MemoryStream2 stream = new MemoryStream2();
        try {
            // Steps two bytes at a time, so the output is half the input length and an odd-length
            // input throws on its last byte.
            for (int i = 0; i < originalBuffer.length; i += 2) {
                int value = ((originalBuffer[i] & 0xFF) << 8) + (originalBuffer[i + 1] & 0xFF);
                // 0x8000 = 32768 gives 255*32768/65535 ≈ 127.502, which rounds to 128.
                stream.writeByte((byte) MathUtils.round((255 * value) / 65535.0)); // Convert to 8-bit range and write to output stream
            }
            return stream.toArray();
        } finally {
            if (stream != null)
                stream.dispose();
        }
    }
}
