/*
 * Turns a palette chunk payload into an indexed palette of packed colours, one for each three
 * bytes of red, green and blue.
 */
package com.belvovio.viewer.internal.imaging.engine.core.internal.chunkreaders;

import com.belvovio.viewer.internal.bytes.IndexedPalette;
import com.belvovio.viewer.internal.imaging.engine.core.internal.dataerrors.StreamFormatException;
import com.belvovio.viewer.internal.imaging.engine.core.internal.imagingerrors.ImageFormatException;
import com.belvovio.viewer.internal.c.a.i.internal.png3.GifStreamWriter;
import com.belvovio.viewer.internal.c.a.i.internal.png4.Chunk;
import com.belvovio.viewer.internal.c.a.i.internal.png4.PaletteChunk2;

class PaletteReader extends ChunkReader {
    @Override
    public int getType() {
        // "PLTE"
        return 0x50_4c_54_45;
    }

    @Override
    protected Chunk readChunk(GifStreamWriter stream) {
        // A payload that is not a whole number of triples is rejected before anything is read; a
        // zero length passes and yields an empty palette.
        if (length % 3 != 0) {
            throw new ImageFormatException("Corrupted palette segment.");
        }
        int[] pal = new int[this.length / 3];
        byte[] buffer = new byte[this.length];
        int count = stream.read(buffer, 0, buffer.length);
        if (count < length) {
            throw new StreamFormatException("Corrupted stream");
        }
        int offset = 0;
        for (int i = 0; i < this.length; i += 3) {
            int red = (buffer[i + 0] & 0x0ff) << 16;
            int green = (buffer[i + 1] & 0x0ff) << 8;
            int blue = buffer[i + 2] & 0x0ff;
            // Bytes are masked to 0..255 before shifting, so the triple 0x10, 0x20, 0x30 becomes
            // 0xFF102030, with the top byte set to 0xFF.
            pal[offset++] = 0xFF_00_00_00 | red | green | blue;
        }
        return new PaletteChunk2(new IndexedPalette(pal));
    }
}
