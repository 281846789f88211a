/*
 * Splits a text chunk payload at its first zero byte into a keyword and the text that follows, and
 * decodes both with the shared text encoding.
 */
package com.belvovio.viewer.internal.imaging.engine.core.internal.chunkreaders;

import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.c.a.i.internal.png3.GifStreamWriter;
import com.belvovio.viewer.internal.c.a.i.internal.png4.Chunk;
import com.belvovio.viewer.internal.c.a.i.internal.png4.TextChunk;

class TextReader extends ChunkReader {
    @Override
    public int getType() {
        // "tEXt"
        return 0x74_45_58_74;
    }

    @Override
    protected Chunk readChunk(GifStreamWriter stream) {
        TextChunk chunk = new TextChunk();
        byte[] buffer = new byte[length];
        stream.read(buffer, 0, buffer.length);

        // the keyword is terminated by a zero byte
        int keywordEnd = 0;
        while (keywordEnd < buffer.length && buffer[keywordEnd] != 0) {
            keywordEnd++;
        }

        Encoding2 encoding = Encoding2.getTextEncoding();
        chunk.setKeyword(encoding.getString(buffer, 0, keywordEnd));
        // The text starts just past the zero byte: with length 5 and the zero at index 2, the
        // keyword is bytes 0-1 and the text is bytes 3-4.
        chunk.setText(encoding.getString(buffer, keywordEnd + 1, buffer.length - keywordEnd - 1));
        return chunk;
    }
}
