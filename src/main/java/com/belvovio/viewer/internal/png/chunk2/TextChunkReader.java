/*
 * Splits tEXt data at its first zero byte into a keyword and a text. Both parts are decoded with
 * the default encoding into a TextChunk.
 */
package com.belvovio.viewer.internal.png.chunk2;

import com.belvovio.viewer.internal.core.drawing.imaging.internal.lang.StringExtensions;
import com.belvovio.viewer.internal.png.model.Chunk;
import com.belvovio.viewer.internal.png.model.TextChunk;
import com.belvovio.viewer.internal.png.stream.BigEndianStream;
import com.belvovio.viewer.internal.text.encodings.Encoding2;

class TextChunkReader extends ChunkReader {

    @Override
    public int getType() {
        // tEXt
        return 1950701684;
    }

    @Override
    protected Chunk readChunkData(BigEndianStream stream, int chunkLength) {
        TextChunk textChunk = new TextChunk();

        byte[] content = new byte[chunkLength];
        stream.read(content, 0, content.length);

        // The first part ends at the first null byte
        int keywordLength = 0;
        // The scan stops at the first zero byte or at the end. If there is no zero byte,
        // keywordLength equals the length, and the whole content becomes the keyword.
        while(keywordLength < content.length && ((content[keywordLength]&0xFF) != 0)) {
            keywordLength++;
        }

        // Empty data gives an empty keyword and text instead of decoding zero bytes.
        if(chunkLength == 0) {
            textChunk.setText(StringExtensions.EMPTY);
            textChunk.setKeyword(StringExtensions.EMPTY);
        }
        else {
            textChunk.setKeyword(Encoding2.getDefault().getString(content, 0, keywordLength));
            // The +1 skips the separator. For example, the bytes "ab", 0, "cd" give keywordLength
            // 2 and a text read from offset 3 with length 5 - 2 - 1 = 2.
            textChunk.setText(keywordLength < content.length
                    ? Encoding2.getDefault().getString(content, keywordLength + 1, content.length - keywordLength - 1)
                    : StringExtensions.EMPTY);
        }

        return textChunk;
    }
}
