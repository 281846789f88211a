/*
 * Converts PLTE data, a run of RGB byte triples, into opaque packed colours wrapped in a
 * ColorPalette2. The length must be a multiple of three. The whole data is read in one call, and a
 * short read throws instead of leaving zero entries.
 */
package com.belvovio.viewer.internal.png.chunk2;

import com.belvovio.viewer.internal.drawing3.ColorPalette2;
import com.belvovio.viewer.internal.core.drawing.imaging.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.core.drawing.imaging.exceptions.general.ImageException2;
import com.belvovio.viewer.internal.png.model.Chunk;
import com.belvovio.viewer.internal.png.model.PaletteChunk2;
import com.belvovio.viewer.internal.png.stream.BigEndianStream;

class PaletteChunkReader extends ChunkReader {

    @Override
    public int getType() {
        // PLTE
        return 1347179589;
    }

    @Override
    protected Chunk readChunkData(BigEndianStream stream, int chunkLength) {
        if (chunkLength % 3 != 0) {
            throw new ImageFormatException("Corrupted palette segment.");
        }

        // Parse color table
        int[] colors = new int[chunkLength / 3];

        byte[] bb = new byte[chunkLength];
        if(stream.read(bb, 0, bb.length) < chunkLength) {
            throw new ImageException2("Corrupted stream");
        }
        int colorIndex = 0;
        // Each triple fills one slot, so colorIndex ends at chunkLength / 3. For example, the
        // bytes 0x10, 0x20, 0x30 give 0xFF102030.
        for (int i = 0; i < chunkLength; i += 3) {
            int rgb = 0xFF000000;
            // Masking with 0xFF is needed because Java bytes are signed; without it, a byte of
            // 0x80 would sign-extend and overwrite the alpha and higher bits.
            rgb |=  ((bb[i] & 0xFF) << 16);
            rgb |=  ((bb[i + 1] & 0xFF) << 8);
            rgb |=  (bb[i + 2]&0xFF);
            colors[colorIndex] = rgb;

            colorIndex++;
        }

        return new PaletteChunk2(new ColorPalette2(colors));
    }
}
