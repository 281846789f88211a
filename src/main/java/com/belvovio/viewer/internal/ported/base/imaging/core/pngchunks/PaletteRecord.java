/*
 * Builds a chunk body that lists palette colors as three-byte RGB triples after a fixed four-byte
 * type code. The colors come from the values of the QuantTable given at construction.
 * Record.writeTo then frames the body with length and CRC.
 */
package com.belvovio.viewer.internal.ported.base.imaging.core.pngchunks;

import com.belvovio.viewer.internal.ported.base.imaging.core.bytes.ByteConverter;
import com.belvovio.viewer.internal.jpeg.decoder2.QuantTable;

public class PaletteRecord extends Record {
    private QuantTable colors;

    public PaletteRecord(QuantTable colors) {
        this.colors = colors;
    }

    @Override
    protected byte[] buildBytes() {
        // Example: a table of size 2 gives 4 + 2 × 3 = 10 bytes, and the chunk length written is
        // 6.
        byte[] tempBytes = new byte[4 + colors.getSize() * 3];
        ByteConverter.writeLong(1347179589, tempBytes, 0);
        int offset = 4;

        // Each value is read as a packed color. For example, 0x123456 writes 0x12, 0x34 and 0x56
        // in order.
        for (int c = 0; c < colors.getSize(); c++){
            int En = colors.getValues()[c];
            byte r = com.belvovio.viewer.internal.ported.base.imaging.core.conversion.TypeHelper.castToByte((Object)((En >> 16) & 0xFF), 9);
            byte g = com.belvovio.viewer.internal.ported.base.imaging.core.conversion.TypeHelper.castToByte((Object)((En >> 8) & 0xFF), 9);
            byte b = com.belvovio.viewer.internal.ported.base.imaging.core.conversion.TypeHelper.castToByte((Object)(En & 0xFF), 9);

            tempBytes[offset++] = r;
            tempBytes[offset++] = g;
            tempBytes[offset++] = b;
        }

        return tempBytes;
    }
}
