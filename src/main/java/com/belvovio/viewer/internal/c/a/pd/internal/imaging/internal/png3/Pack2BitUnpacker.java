/*
 * Expands 2-bit samples, packed four per byte with the most significant bits first, into one byte
 * per sample, row by row. Each row starts on a fresh input byte, and samples are written either as
 * raw values 0-3 or scaled to 0-255.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.png3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;

class Pack2BitUnpacker extends FontSource2 {
    public Pack2BitUnpacker(int width, int height, boolean enableColorConversion) {
        super(width, height, enableColorConversion);
    }

    @Override
    public byte[] convert(byte[] input) {
        int currentPos = 0;
        MemoryStream2 stream = new MemoryStream2();
        try {
            for (int y = 0; y < height; y++) {
                // Bit state resets for each row, so each row uses ceil(width/4) input bytes; width
                // 5 takes 2 bytes and leaves the low 6 bits of the second unused.
                int availableBits = 0;
                int currentByte = 0;

                for (int x = 0; x < width; x++) {
                    if (availableBits <= 0) {
                        currentByte = input[currentPos++] & 0xFF;
                        // Set to 7 rather than 8 because the shift subtracts 1: shifts run 6, 4,
                        // 2, 0, then the count drops to -1 and the next byte is read.
                        availableBits = 7;
                    }

                    int value = (currentByte >> (availableBits - 1)) & 0x3;
                    availableBits -= 2;

                    if (raw) {
                        stream.writeByte((byte) value);
                    } else {
                        // Values 0, 1, 2 and 3 map to 0, 85, 170 and 255.
                        stream.writeByte((byte) MathUtils.round(value * 255 / 3.0)); // Convert to 8-bit range
                    }
                }
            }
            return stream.toArray();
        } finally {
            if (stream != null)
                stream.dispose();
        }
    }
}
