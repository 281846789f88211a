/*
 * Reduces 16-bit big-endian samples to 8 bits with rounding, converting the whole input array
 * regardless of width and height.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pngdecoder;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

class SixteenBitUnpacker extends ScanlineUnpacker {
    public SixteenBitUnpacker(int width, int height) {
        super(width, height, false);
    }

    @Override
    public byte[] unpack(byte[] values) {
        MemoryStream2 result = new MemoryStream2();
        try {
            // Input length must be even, since each step reads values[i + 1].
            for (int i = 0; i < values.length; i += 2) {
                int word = ((values[i] & 0xFF) << 8) + (values[i + 1] & 0xFF);
                // Rounded scaling: 0x8000 = 32768 gives 127.502 + 0.5, which floors to 128, and
                // 65535 gives 255.
                int value = (int) MathHelper.floor((((double) 255 * word) / 65535) + .5);
                result.writeByte((byte) value);

            }
            return result.toArray();
        } finally {
            if (result != null)
                result.dispose();
        }
    }
}
