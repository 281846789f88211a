/*
 * Expands 4-bit packed rows into one byte per pixel, high nibble first, with each row starting on
 * a fresh byte.
 */
package com.belvovio.viewer.internal.imaging.engine.core.internal.pixelwriters;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

class Bit4Unpacker extends BitUnpacker {
    public Bit4Unpacker(int width, int height, boolean indexed) {
        super(width, height, indexed);
    }

    @Override
    public byte[] unpack(byte[] data) {
        int offset = 0;
        MemoryStream2 memory = new MemoryStream2();
        try {
            for (int i = 0; i < height; i++) {
                int count = 0;
                int curByte = 0;

                for (int j = 0; j < width; j++) {
                    if (count <= 0) {
                        curByte = data[offset++] & 0xFF;
                        // Starting count at 5 makes the first shift 4, which takes the high
                        // nibble. After count -= 4 the next shift is 0, which takes the low
                        // nibble; count then goes negative, so the next pixel loads a new byte.
                        count = 8 - 3;
                    }

                    int nibble = ((curByte >> (count - 1)) & 15);
                    count -= 4;

                    if (indexed) {
                        memory.writeByte((byte) nibble);
                    } else {
                        // Scales 0..15 to 0..255 with rounding, so 7 maps to 119 and 15 maps to
                        // 255.
                        memory.writeByte((byte) (int) MathHelper.Floor(0.5 + 255 * nibble / 15.0));
                    }
                }
            }

            return memory.toArray();
        } finally {
            if (memory != null) {
                memory.dispose();
            }
        }
    }
}
