/*
 * Expands 1-bit packed rows into one byte per pixel, reading bits from the most significant down.
 */
package com.belvovio.viewer.internal.imaging.engine.core.internal.pixelwriters;

import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

class Bit1Unpacker extends BitUnpacker {
    public Bit1Unpacker(int width, int height, boolean indexed) {
        super(width, height, indexed);
    }

    @Override
    public byte[] unpack(byte[] data) {
        int offset = 0;
        MemoryStream2 memory = new MemoryStream2();
        try {
            for (int i = 0; i < height; i++) {
                // count is reset for each row, so every row starts on a fresh byte: a width of 10
                // uses two bytes per row and ignores the last six bits.
                int count = 0;
                int curByte = 0;

                for (int j = 0; j < width; j++) {
                    if (count == 0) {
                        curByte = data[offset++] & 0xFF;
                        count = 8;
                    }

                    int bit = (curByte >> (count - 1)) & 1;
                    count--;
                    // Indexed output keeps each bit as 0 or 1, and otherwise it is stretched to 0
                    // or 255, so the byte 0xA0 at width 3 gives 255, 0, 255.
                    if (indexed) {
                        memory.writeByte((byte) bit);
                    } else {
                        memory.writeByte((byte) (bit * 255));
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
