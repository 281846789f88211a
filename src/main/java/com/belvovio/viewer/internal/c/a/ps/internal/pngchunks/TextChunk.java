/*
 * Builds a tEXt chunk body from the keyword and the text, both encoded as ISO-8859-1 and joined by
 * a single zero byte.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pngchunks;

import com.belvovio.viewer.internal.c.a.ps.internal.binary.x;
import java.nio.charset.StandardCharsets;

public class TextChunk extends PngChunk2 {
    private String text;
    private String keyword;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected byte[] buildBody() {
        // The size reserves one byte per character for both strings. A null keyword or text
        // throws here.
        byte[] keywordBytes = keyword.getBytes(StandardCharsets.ISO_8859_1);
        // Characters outside ISO-8859-1 are replaced by '?' instead of causing a failure.
        byte[] textBytes = text.getBytes(StandardCharsets.ISO_8859_1);
        int keywordSize = keywordBytes.length;
        int textSize = textBytes.length;
        // The extra 1 is for the zero separator. Keyword "Title" and text "Hi" give 5 + 1 + 2 = 8,
        // so the body is 12 bytes with the separator at offset 9.
        int bodySize = keywordSize + 1 + textSize;
        byte[] body = new byte[4 + bodySize];
        x.c(((('t') << 24) | (('E') << 16) | (('X') << 8) | (('t'))), body, 0);
        int pos = 4;
        com.belvovio.viewer.internal.c.a.ps.internal.bx.d.a.a(keywordBytes, 0, body, pos, keywordSize);
        pos += keywordSize;
        // This zero byte ends the keyword. The text gets no terminator, because its end is given
        // by the chunk length.
        body[pos++] = 0;
        com.belvovio.viewer.internal.c.a.ps.internal.bx.d.a.a(textBytes, 0, body, pos, textSize);
        return body;
    }
}
