/*
 * Builds a 34-byte record of type 171: two header bytes, then 256 mask bits that all start set.
 */
package com.belvovio.viewer.internal.shapes;

class BitmapRecord extends DataRecord2 {
    BitmapRecord() {
        this.setTypeFromInt(171);
        this.setDataLengthFromInt(34);
        this.data = new byte[34];
        this.data[0] = 32;
        this.data[1] = 0;

        int i;
        for (i = 2; i < 34; ++i) {
            this.data[i] = -1;
        }

    }

    /**
     * Bit 10 maps to byte 3 (2 + 10/8) with mask 4; subtracting the mask clears the bit while it
     * is set.
     */
    void clearBit(byte bit) {
        byte byteIndex = (byte) ((bit & 255) / 8);
        byte mask = (byte) (1 << ((byte) ((bit & 255) % 8)) & 255);
        this.data[2 + (byteIndex & 255)] = (byte) ((this.data[2 + (byteIndex & 255)] & 255) - (mask & 255));
    }
}
