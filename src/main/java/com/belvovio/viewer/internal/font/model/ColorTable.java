/*
 * Reads a palette record from a byte array into a version number and an array of colors, and
 * reports how many bytes it consumed.
 */
package com.belvovio.viewer.internal.font.model;

import com.belvovio.viewer.internal.emf.codec.DataReader;

import java.awt.Color;

public final class ColorTable {
    int version;
    Color[] colors;

    /**
     * Consumes 4 + 4 * count bytes, so a count of 3 returns 16.
     */
    public int readPalette(final byte[] array, int n) {
        final int start = n;
        this.version = DataReader.readShort(array, n);
        n += 2;
        final short count = DataReader.readShort(array, n);
        n += 2;
        this.colors = new Color[count];
        for (int i = 0; i < count; ++i) {
            this.colors[i] = DataReader.readColor(array, n);
            n += 4;
        }
        return n - start;
    }
}
