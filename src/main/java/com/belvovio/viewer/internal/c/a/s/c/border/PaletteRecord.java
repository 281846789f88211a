/*
 * Reads a palette record: a 16-bit version, a 16-bit count, then count colors of 4 bytes each. It
 * returns the bytes consumed, e.g. 4 + 4 * 3 = 16 for three colors.
 */
package com.belvovio.viewer.internal.c.a.s.c.border;

import java.awt.Color;

public final class PaletteRecord {

    int version;
    Color[] colors;

    public int readPalette(byte[] bytes, int ofs) {
        int beginOfs = ofs;
        this.version = com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader.readShort(bytes, ofs);
        ofs += 2;
        // A negative count makes the array allocation throw NegativeArraySizeException.
        short count = com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader.readShort(bytes, ofs);
        ofs += 2;
        this.colors = new Color[count];
        for (int i = 0; i < colors.length; ++i) {
            this.colors[i] = com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader.readColor(bytes, ofs);
            ofs += 4;
        }
        return ofs - beginOfs;
    }
}
