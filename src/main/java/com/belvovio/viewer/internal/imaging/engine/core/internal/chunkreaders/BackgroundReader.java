/*
 * Builds a background chunk from a chunk payload. It picks the kind of chunk from the payload
 * length, which ChunkReader.read has already taken from the header: one byte gives a palette
 * index, two bytes give a gray sample and six bytes give three colour samples.
 */
package com.belvovio.viewer.internal.imaging.engine.core.internal.chunkreaders;

import com.belvovio.viewer.internal.imaging.engine.core.internal.dataerrors.StreamFormatException;
import com.belvovio.viewer.internal.c.a.i.internal.png3.GifStreamWriter;
import com.belvovio.viewer.internal.c.a.i.internal.png4.BackgroundChunk;
import com.belvovio.viewer.internal.c.a.i.internal.png4.BackgroundColorChunk;
import com.belvovio.viewer.internal.imaging.engine.core.internal.png4.BackgroundGrayChunk;
import com.belvovio.viewer.internal.c.a.i.internal.png4.BackgroundPaletteChunk;
import com.belvovio.viewer.internal.c.a.i.internal.png4.Chunk;

class BackgroundReader extends ChunkReader {
    @Override
    public int getType() {
        // "bKGD"
        return 0x62_4b_47_44;
    }

    @Override
    protected Chunk readChunk(GifStreamWriter stream) {
        BackgroundChunk chunk;
        // Zero, and any length other than 1, 2 or 6, reaches the default branch and throws
        // StreamFormatException.
        switch (length) {
            case 1: {
                BackgroundPaletteChunk c = new BackgroundPaletteChunk();
                c.setPaletteIndex(stream.readByte());

                chunk = c;
                break;
            }
            case 2: {
                BackgroundGrayChunk c = new BackgroundGrayChunk();
                c.setGray(stream.readShort());
                chunk = c;
                break;
            }
            case 6: {
                BackgroundColorChunk c = new BackgroundColorChunk();
                // Each 16-bit sample is masked with 0xffff, so a sample read as a negative short
                // contributes its unsigned value before the shift.
                int red = (stream.readShort() & 0xffff) << 16;
                int green = (stream.readShort() & 0xffff) << 8;
                int blue = stream.readShort() & 0xffff;
                // The top byte of the packed int is forced to 0xFF as its alpha.
                c.setColor(0xFF_00_00_00 | red | green | blue);
                chunk = c;
                break;
            }

            default: {
                throw new StreamFormatException("Corrupt chunk.");
            }
        }
        return chunk;
    }
}
