/*
 * Serialises the palette as a PLTE chunk body, taking the first getEntriesCount() ARGB values and
 * writing their red, green and blue bytes in order.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pngchunks;

import com.belvovio.viewer.internal.drawing7.F;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.x;

/**
 * PLTE chunk - palette for Indexed-color images
 *
 */
public class PaletteChunk2 extends PngChunk2 {
    /**
     * buildBody needs this to be set: a null palette throws there. The object is stored by
     * reference, not copied.
     */
    private F palette;

    public PaletteChunk2(F palette) {
        this.palette = palette;
    }

    public F getPalette() {
        return palette;
    }

    public void setPalette(F palette) {
        this.palette = palette;
    }

    @Override
    protected byte[] buildBody() {
        // 3 bytes per entry
        int entriesCount = palette.getEntriesCount();
        // A 16-entry palette gives 4 + 48 = 52 bytes.
        byte[] bytes = new byte[4 + entriesCount * 3];
        x.c((('P') << 24) | (('L') << 16) | (('T') << 8) | (('E')), bytes, 0);

        int pos = 4;
        // Only the first entriesCount values are read, so the returned array has to hold at least
        // that many.
        int[] entries = palette.getArgb32Entries();
        for (int i = 0; i < entriesCount; i++) {
            int entry = entries[i];
            // The alpha in the top byte is dropped: 0x80FF4020 yields FF, 40, 20.
            byte r = (byte) ((entry >> 16) & 0x000000ff);
            byte g = (byte) ((entry >> 8) & 0x000000ff);
            byte b = (byte) (entry & 0x000000ff);
            bytes[pos++] = r;
            bytes[pos++] = g;
            bytes[pos++] = b;
        }
        return bytes;
    }
}
