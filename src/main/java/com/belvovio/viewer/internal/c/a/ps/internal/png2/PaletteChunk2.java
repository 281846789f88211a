/*
 * Converts a palette chunk body of RGB byte triples into an ArgbPalette wrapped in a PaletteChunk,
 * rejecting lengths that are not a multiple of three and reads that return fewer bytes than the
 * length.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.png2;

import com.belvovio.viewer.internal.drawing7.ArgbPalette;
import com.belvovio.viewer.internal.c.a.ps.exceptions.InvalidImageException;
import com.belvovio.viewer.internal.c.a.ps.exceptions.common.ArgumentException2;
import com.belvovio.viewer.internal.c.a.ps.internal.pngchunks.PaletteChunk;
import com.belvovio.viewer.internal.c.a.ps.internal.pngchunks.PngChunk;
import com.belvovio.viewer.internal.c.a.ps.internal.pngsettings.BigEndianStream;

class PaletteChunk2 extends PngChunk2 {
    PaletteChunk2() {
    }

    @Override
    public int getType() {
        return 1347179589;
    }

    @Override
    protected PngChunk parseChunk(BigEndianStream stream, int length) {
        if (length % 3 != 0) {
            throw new InvalidImageException("Corrupted palette segment.");
        }
        // Length 6 yields two colors; length 0 passes the check and yields an empty palette.
        int[] colors = new int[length / 3];
        byte[] data = new byte[length];
        if (stream.read(data, 0, data.length) < length) {
            throw new ArgumentException2("Corrupted stream");
        }
        int colorIndex = 0;
        int offset = 0;
        // Each entry is an RGB triple, stored as an opaque ARGB color
        while (offset < length) {
            // Bytes 0x12, 0x34, 0x56 become 0xFF123456; masking each byte with 255 stops sign
            // extension from filling the upper bits.
            colors[colorIndex] = (-16777216) | ((data[offset] & 255) << 16) | ((data[offset + 1] & 255) << 8) | (data[offset + 2] & 255);
            offset += 3;
            colorIndex++;
        }
        return new PaletteChunk(new ArgbPalette(colors));
    }
}
