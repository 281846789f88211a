/*
 * Writes a palette record of type 146 with a 226-byte payload, taken from colour entries 8 to 63.
 */
package com.belvovio.viewer.internal.shapes;

class PaletteRecord extends DataRecord2 {
    PaletteRecord() {
        setTypeFromInt(146);
        setDataLengthFromInt(226);
    }

    void fillPalette(ColorPalette3 pal) {
        int[] entries = pal.colors;
        this.data = new byte[getDataLength()];
        this.data[0] = 56;
        int x = 2;

        // 56 colours at 4 bytes each, starting at offset 2, give 2 + 224 = 226 bytes. Each colour
        // is stored as red, green and blue, and its fourth byte stays zero.
        for (int i = 8; i < 64; ++i) {
            int w = entries[i];
            this.data[x] = (byte) ((w & 16711680) >> 16);
            this.data[x + 1] = (byte) ((w & '\uff00') >> 8);
            this.data[x + 2] = (byte) (w & 255);
            x += 4;
        }

    }
}
