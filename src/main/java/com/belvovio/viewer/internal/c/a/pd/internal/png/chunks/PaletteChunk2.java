/*
 * Reads a palette chunk into a ColorPalette2 of opaque colors, one per three data bytes. The
 * declared length must divide by 3, and a short read throws CorruptDataException. Bytes are pulled
 * through a block-wise reader that stops early if the stream returns nothing.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.png.chunks;

import com.belvovio.viewer.internal.c.a.pd.internal.errors.CorruptDataException;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.CorruptImageException;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.ColorPalette2;
import com.belvovio.viewer.internal.c.a.pd.internal.png2.BigEndianWriter;

import java.io.ByteArrayOutputStream;

class PaletteChunk2 extends Chunk {
    @Override
    public int getType() {
        // PLTE
        return 1347179589;
    }

    @Override
    protected com.belvovio.viewer.internal.c.a.pd.internal.pngchunks.Chunk readData(BigEndianWriter stream) {
        // Colors are coded with three bytes
        if ((this.length % 3) != 0)
            throw new CorruptImageException("Corrupted palette segment.");

        byte[] plteBuffer = readBytes(stream, this.length);
        // readBytes can return fewer bytes than requested when the stream runs dry.
        if (plteBuffer.length < this.length)
            throw new CorruptDataException("Corrupted stream");
        int[] argbColors = new int[this.length / 3];

        int iteratorCounter1 = 0;
        for (int i = 0; i < this.length; i += 3) {
            // Alpha is fixed at 255, so every palette entry is opaque; the three bytes fill the
            // red, green and blue positions in that order.
            argbColors[iteratorCounter1++] = (255 << 24) |
                    (TypeHelper.toInt(plteBuffer[i], 6) << 16) |
                    (TypeHelper.toInt(plteBuffer[i + 1], 6) << 8) |
                    (TypeHelper.toInt(plteBuffer[i + 2], 6)
                    );
        }

        return new com.belvovio.viewer.internal.c.a.pd.internal.pngchunks.PaletteChunk2(new ColorPalette2(argbColors));
    }

    /**
     * Reads in blocks of at most 8192 bytes, e.g. 20000 bytes come as 8192, 8192 and 3616; a zero
     * or negative count returns an empty array, and a read of 0 or less ends the loop early.
     */
    private static byte[] readBytes(BigEndianWriter stream, int count) {
        int blockSize = Math.min(Math.max(count, 0), 8192);
        ByteArrayOutputStream out = new ByteArrayOutputStream(blockSize);
        byte[] block = new byte[blockSize];
        int remaining = count;
        while (remaining > 0) {
            int read = (int) stream.readChunk(block, 0, Math.min(remaining, block.length));
            if (read <= 0)
                break;
            out.write(block, 0, read);
            remaining -= read;
        }
        return out.toByteArray();
    }
}
