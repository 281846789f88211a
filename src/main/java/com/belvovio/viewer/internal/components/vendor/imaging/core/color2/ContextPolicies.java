/*
 * Builds a 256-entry table mapping every possible packed byte to the colours of all the indices it
 * holds, each looked up in srcPalette and stored as B, G, R, A bytes.
 */
package com.belvovio.viewer.internal.components.vendor.imaging.core.color2;

public class ContextPolicies extends PaletteExpandConverter {
    @Override
    protected byte[][] buildPalette(int[] srcPalette) {
        byte[][] palette = new byte[256][];
        int paletteLength = bytesPerPixel * indexesPerByte;
        for (int i = 0; i < 256; i++) {
            palette[i] = new byte[paletteLength];
            int index = 0;
            for (int j = 0; j < indexesPerByte; ++j) {
                // Indices are taken most significant first: with 2 bits per index, j = 0 shifts by
                // 6 and j = 3 by 0, and maxIndex masks the shifted value.
                int rgb = srcPalette[(i >> (8 - (j + 1) * this.destinationBitsPerPixel)) & this.maxIndex];
                byte a = (byte)(rgb >> 24);
                byte r = (byte)((rgb >> 16) & 255);
                byte g = (byte)((rgb >> 8) & 255);
                byte b = (byte)(rgb & 255);
                palette[i][index++] = b;
                palette[i][index++] = g;
                palette[i][index++] = r;
                palette[i][index++] = a;
            }
        }
        return palette;
    }
}
