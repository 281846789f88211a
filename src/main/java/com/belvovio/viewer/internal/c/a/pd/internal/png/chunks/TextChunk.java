/*
 * Reads a text chunk payload into keyword and text strings, both decoded as Latin-1. The keyword
 * runs up to the first zero byte and the text is everything after it. The bytes come from a
 * block-wise reader that may return fewer than the declared length.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.png.chunks;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.png2.BigEndianWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

import java.io.ByteArrayOutputStream;

class TextChunk extends Chunk {
    @Override
    public int getType() {
        // tEXt
        return 1950701684;
    }

    @Override
    protected com.belvovio.viewer.internal.c.a.pd.internal.pngchunks.Chunk readData(BigEndianWriter stream) {
        com.belvovio.viewer.internal.c.a.pd.internal.pngchunks.TextChunk data = new com.belvovio.viewer.internal.c.a.pd.internal.pngchunks.TextChunk();
        byte[] dataBuffer = readBytes(stream, this.length);
        // Scans for the first zero byte; if there is none, the offset ends at the buffer length.
        int delimeterOffset = 0;
        // keyword and text are separated by a zero byte
        while ((delimeterOffset < dataBuffer.length) && (TypeHelper.toInt(dataBuffer[delimeterOffset], 6) != 0))
            delimeterOffset += 1;
        data.setKeyword(Encoding2.getLatin1().getString(dataBuffer, 0, delimeterOffset));
        // Text starts one past the zero byte, e.g. "Title", a zero byte, then "Hi" (8 bytes) gives
        // delimiter 5, keyword "Title" and text "Hi"; with no zero byte the whole buffer is the
        // keyword and the text is empty.
        data.setText(delimeterOffset < dataBuffer.length
                ? Encoding2.getLatin1().getString(dataBuffer, delimeterOffset + 1,
                        dataBuffer.length - delimeterOffset - 1)
                : "");
        return data;
    }

    /**
     * Same block-wise read as in PaletteChunk2: at most 8192 bytes per call, ending early on a
     * read of 0 or less; the parse above uses only the bytes actually returned.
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
