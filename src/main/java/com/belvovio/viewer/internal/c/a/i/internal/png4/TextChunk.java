/*
 * Encodes a tEXt chunk: the type code, the keyword, one zero separator byte, then the text, with
 * both strings converted to ISO-8859-1 bytes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.png4;

import com.belvovio.viewer.internal.bytes.BigEndianConverter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ArrayCopier;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import java.nio.charset.StandardCharsets;

public class TextChunk extends Chunk {

    private String text;
    private String keyword;

    public String getText() {
        return text;
    }

    public void setText(String value) {
        this.text = value;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String value) {
        this.keyword = value;
    }

    @Override
    protected byte[] encode() {
        // Sizes allow one byte per character. For example, keyword "Title" and text "Hi" give 4 +
        // 5 + 1 + 2 = 12 bytes. A null keyword or text throws.
        byte[] keywordBytes = keyword.getBytes(StandardCharsets.ISO_8859_1);
        // With a Charset argument, getBytes replaces characters that ISO-8859-1 cannot represent
        // with a substitute byte rather than throwing. This keeps the one-byte-per-character
        // sizes.
        byte[] textBytes = text.getBytes(StandardCharsets.ISO_8859_1);
        int keywordSize = keywordBytes.length;
        int textSize = textBytes.length;

        byte[] data = new byte[4 + keywordSize + 1 + textSize];
        BigEndianConverter.writeUInt32(ChunkType.TEXT, data, 0);
        int k = 4;
        // ArrayCopier copies the keyword into the wrapped data array at k. k then moves past the
        // keyword, so the zero byte lands right after it.
        ArrayCopier.copyArray(Array2.fromArray(keywordBytes), 0, Array2.fromArray(data), k, keywordSize);
        k += keywordSize;
        // With keyword "Title" this zero byte sits at offset 9, and the text copy starts at 10.
        data[k++] = 0;
        ArrayCopier.copyArray(Array2.fromArray(textBytes), 0, Array2.fromArray(data), k, textSize);
        return data;
    }
}
